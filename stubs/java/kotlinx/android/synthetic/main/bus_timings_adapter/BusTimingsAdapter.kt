// Stand-in for the synthetic view accessors that the Kotlin Android Extensions compiler plugin
// would generate for layout/bus_timings_adapter.xml. That plugin runs only on Kotlin's old K1
// front end, which cannot read the support-library classes here (shared/BUILD.md, Kotlin), so
// the seven accessors AdapterBusTimings reads are written out by hand. Unlike the plugin's
// accessors they do not cache: each read looks the view up in containerView again.
package kotlinx.android.synthetic.main.bus_timings_adapter

import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.welvivik.bilalbooking.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.select: Button
    get() = containerView!!.findViewById<Button>(R.id.select)!!

val LayoutContainer.where: TextView
    get() = containerView!!.findViewById<TextView>(R.id.where)!!

val LayoutContainer.service: TextView
    get() = containerView!!.findViewById<TextView>(R.id.service)!!

val LayoutContainer.date: TextView
    get() = containerView!!.findViewById<TextView>(R.id.date)!!

val LayoutContainer.time: TextView
    get() = containerView!!.findViewById<TextView>(R.id.time)!!

val LayoutContainer.ticket_price: TextView
    get() = containerView!!.findViewById<TextView>(R.id.ticket_price)!!

val LayoutContainer.recycler_view_facilities: RecyclerView
    get() = containerView!!.findViewById<RecyclerView>(R.id.recycler_view_facilities)!!
