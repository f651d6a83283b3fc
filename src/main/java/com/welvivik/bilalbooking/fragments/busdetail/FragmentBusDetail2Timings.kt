/*
 * Lists bus times on a page of ActivityBusDetail. When the view is created, it binds a
 * RecyclerView to an AdapterBusTimings built from WebParserFactory.busTimingList. It then calls
 * refreshData, which hides the activity's cont view. Both steps cast activity to
 * ActivityBusDetail, so any other host activity fails with a ClassCastException.
 */
package com.welvivik.bilalbooking.fragments.busdetail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welvivik.bilalbooking.R
import com.welvivik.bilalbooking.activities.ActivityBusDetail
import com.welvivik.bilalbooking.adapters.AdapterBusTimings
import com.welvivik.bilalbooking.fragments.FragmentSuper
import com.welvivik.bilalbooking.web.WebParserFactory

class FragmentBusDetail2Timings: FragmentSuper()  {

    companion object {
        fun newInstance(): FragmentBusDetail2Timings {
            return FragmentBusDetail2Timings()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fragment_bus_detail2_timings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // By this point this.view holds the view returned from onCreateView, so the !! holds here.
        this.view!!.findViewById<RecyclerView>(R.id.rvTimings).layoutManager = LinearLayoutManager(context)

        this.view!!.findViewById<RecyclerView>(R.id.rvTimings).adapter =
            AdapterBusTimings(busTimingList(), activity as ActivityBusDetail )

        refreshData()
    }

    override fun refreshData() {
        val busDetailActivity = activity as ActivityBusDetail
        busDetailActivity.cont.visibility = View.GONE
    }

    /**
     * Copies just the busTime strings into a new list, so items added to busTimingList afterwards
     * are not in this list. An empty source gives an empty list.
     */
    private fun busTimingList(): ArrayList<String> {
        val busTimes = ArrayList<String>()
        WebParserFactory.busTimingList.forEach {
            busTimes.add(it.busTime)
        }
        return busTimes
    }
}
