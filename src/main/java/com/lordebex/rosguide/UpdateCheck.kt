/*
 * Compares the version number published on the data host with the installed versionCode and offers
 * the store page when the published one is higher. The HTTP read happens on the calling thread,
 * and only the dialog is posted to the UI thread.
 */
package com.lordebex.rosguide

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.lordebex.rosguide.common.Constants
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads data/version.json ({"version_code": N}) from the data host and, when N is above the
 * installed versionCode, offers the app's store page. It blocks on the request, so it runs off the
 * main thread; a failed request or bad JSON ends the check and the app goes on.
 */
fun checkUpdateTask(activity: MainActivity) {
    // An IOException from httpGet or a JSONException from parsing or a missing key ends the check
    // quietly, with no dialog.
    val latest = try {
        JSONObject(activity.httpGet(Constants.BASE_URL + "data/version.json")).getInt("version_code")
    } catch (e: IOException) {
        return
    } catch (e: JSONException) {
        return
    }
    // Example: a published 1 against an installed 0 shows the dialog. A published 1 against an
    // installed 1 does not.
    val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
    if (latest > installed) {
        // This function runs off the main thread, so the dialog is built and shown on the UI
        // thread.
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.new_version)
                    .setPositiveButton(R.string.update) { _, _ ->
                        activity.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.packageName)))
                    }
                    .setNegativeButton(R.string.close, null)
                    .show()
        }
    }
}
