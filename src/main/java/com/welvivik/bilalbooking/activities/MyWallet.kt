/*
 * Shows the user's wallet balance screen and holds companion helpers that read, fetch and update
 * that balance. The balance lives in two places: the companion field and the preferences entry
 * "balance". getBalance reads the stored string and returns at once. When that value is zero and
 * the user has an id, it also starts getMyWallet in the background. getMyWallet writes the
 * server's "credits" to both places and, if given one, to a TextView. updateWallet only sends a
 * request and logs the reply.
 */
package com.welvivik.bilalbooking.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.TextView

import com.welvivik.bilalbooking.ApplicationSuper
import com.welvivik.bilalbooking.R
import com.welvivik.bilalbooking.data.ManagerPreferences
import com.welvivik.bilalbooking.web.WebJsonObject
import com.welvivik.bilalbooking.web.WebTask
import com.welvivik.bilalbooking.web.WebTaskFactory

class MyWallet : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallet)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The toolbar's own title is blanked so the custom titleBar text is the only visible
        // title.
        toolbar.title = ""
        findViewById<TextView>(R.id.titleBar).text = "My Wallet"
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Button>(R.id.button_back_tb).setOnClickListener { onBackPressed() }
        // The balance TextView is passed in so the fetched amount is written straight onto this
        // screen.
        getMyWallet(this, findViewById(R.id.balance))
    }

    companion object {
        /**
         * Shared by every caller, set both by getBalance's local read and by getMyWallet's network
         * result.
         */
        private var balance: Double = 0.toDouble()

        /**
         * A missing entry gives 0.0; otherwise the stored string is parsed, and a non-numeric
         * string would throw NumberFormatException from Double.valueOf here.
         */
        fun getBalance(appCompatActivity: AppCompatActivity): Double {
            val balanceString = ManagerPreferences.loadString(appCompatActivity, "balance")
            if (balanceString == null)
                balance = 0.0
            else
                balance = java.lang.Double.valueOf(balanceString)
            val user = ApplicationSuper.getSharedPrefrence().getDataUser(appCompatActivity)
            if (user != null) {
                // The fetch runs without a view and asynchronously, so this call still returns
                // 0.0; the fetched value only reaches later calls through the field and
                // preferences.
                if (balance == 0.0 && !TextUtils.isEmpty(user.userId)) {
                    getMyWallet(appCompatActivity, null)
                }
            }
            return balance
        }

        fun getMyWallet(appCompatActivity: AppCompatActivity, tv: TextView?) {
            WebTaskFactory.getWallet(
                appCompatActivity,
                object : WebTask.WebTaskListener {
                    override fun onResult(webJsonObject: WebJsonObject?) {
                        Log.i("MyWalletAPI", webJsonObject.toString())
                        // Runs the handling on the UI thread so the TextView can be updated safely
                        // from the web callback.
                        appCompatActivity.runOnUiThread {
                            if (webJsonObject != null) {
                                val response = webJsonObject.getString("message")
                                // This message shows "0 PKR" but leaves the stored balance and the
                                // field unchanged.
                                if (response.equals("Invalid API Key."))
                                    tv?.text = "0 PKR"
                                else
                                    try {
                                        // A reply with credits "1500" becomes 1500.0, is saved as
                                        // "1500.0" and shown as "1500.0 PKR". Non-numeric credits
                                        // are swallowed, leaving everything unchanged.
                                        val credits = webJsonObject.getString("credits")
                                        balance = java.lang.Double.valueOf(credits)
                                        Log.i("balance", balance.toString())

                                        ManagerPreferences.saveStringInstantly(appCompatActivity, "balance",balance.toString())
                                        tv?.text = String.format("%s%s", balance.toString(), " PKR")
                                    } catch (e: NumberFormatException) {
                                        //invalid format
                                    }
                            }
                        }
                    }

                    override fun onError(errorString: String?) {
                        Log.e("MyWalletAPI", errorString)
                    }

                    override fun onCancelled() {}
                }).execute()
        }

        /**
         * amountWithParams is handed to WebTaskFactory.updateWallet unchanged, and the local
         * balance is not refreshed here.
         */
        fun updateWallet(appCompatActivity: AppCompatActivity, amountWithParams: String) {
            WebTaskFactory.updateWallet(
                appCompatActivity,
                object : WebTask.WebTaskListener {
                    override fun onResult(webJsonObject: WebJsonObject?) {
                        if (webJsonObject != null)
                            Log.i("updateWalletAPI", webJsonObject.toString())
                    }

                    override fun onError(errorString: String?) {
                        Log.e("updateWalletAPI", errorString)
                    }

                    override fun onCancelled() {}
                }, amountWithParams).execute("")
        }
    }
}
