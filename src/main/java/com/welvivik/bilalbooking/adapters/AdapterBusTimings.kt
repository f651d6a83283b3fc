/*
 * Lists bus departure times for the screen's chosen route and lets the user pick one. Each row
 * shows route, service and date from the activity's dataBusBooking, along with the time string.
 * The fare comes from the time object that getTimeObjFromTime looks up for that string. Tapping
 * select looks the object up again, copies its fields into a new DataSelectedBusService and passes
 * it to the activity. It then moves the activity's pager to page 1.
 */
package com.welvivik.bilalbooking.adapters

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welvivik.bilalbooking.ApplicationSuper
import com.welvivik.bilalbooking.R
import com.welvivik.bilalbooking.activities.ActivityBusDetail
import com.welvivik.bilalbooking.data.DataSelectedBusService

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.bus_timings_adapter.*

class AdapterBusTimings(val list: List<String>, val activityBusDetail: ActivityBusDetail) : RecyclerView.Adapter<AdapterBusTimings.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterBusTimings.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bus_timings_adapter,parent,false)
      return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }
    
    override fun onBindViewHolder(holder: AdapterBusTimings.ViewHolder, position: Int) {
       holder.bind(list[position])
    }

    // Declared inner so the holder can read the adapter's list and activityBusDetail.
    inner class ViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView),LayoutContainer {
        init {

            // The listener is attached once per holder and reads adapterPosition at click time, so
            // a recycled holder acts on the row it currently shows.
            select.setOnClickListener {
                val data = ApplicationSuper.getDataManager().getTimeObjFromTime(list[adapterPosition])
                val setSelectedBus = DataSelectedBusService()
                setSelectedBus.seats = data.seats
                setSelectedBus.arrivalTime = data.arrtime
                setSelectedBus.departureTime = data.deptime
                setSelectedBus.scheduleId = data.scheduleid
                setSelectedBus.routeId = data.routeid
                setSelectedBus.fare = data.busFare
                setSelectedBus.timeId = data.timeId
                // Stores the row index alongside the time id, so the activity knows which list
                // position was chosen.
                setSelectedBus.timeIdPos = adapterPosition
                activityBusDetail.setBusTimingData(setSelectedBus)
                // The selection is handed over first, so page 1 opens with the chosen timing
                // already set.
                activityBusDetail.viewPager.setCurrentItem(1)
            }

        }
        fun bind(busTiming: String){
            val data= ApplicationSuper.getDataManager().getTimeObjFromTime(busTiming)
            where.text = "${activityBusDetail.dataBusBooking.departureCity} to ${activityBusDetail.dataBusBooking.arrivalCity}"
            service.text = activityBusDetail.dataBusBooking.busServiceName
            date.text = activityBusDetail.dataBusBooking.departureDate
            time.text = busTiming
            ticket_price.text= data.busFare

            //recycler_view_facilities
            val busDetailsLayoutManager = LinearLayoutManager(containerView.context, LinearLayoutManager.HORIZONTAL, false)
            recycler_view_facilities.layoutManager = busDetailsLayoutManager
            recycler_view_facilities.adapter = AdapterBusList(activityBusDetail)


        }

    }
}
