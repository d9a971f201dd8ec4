package com.torroren.mvp.presenters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import com.torroren.R
import com.torroren.mvp.views.ToolbarView
import com.torroren.ui.activities.HelpActivity
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class ToolbarPresenter : MvpPresenter<ToolbarView>() {

    // Send a support e-mail with device details in the subject
    fun sendEmail(context: Context) {
        // E-mail intent addressed to support
        val send = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null))
        // EXTRA_EMAIL repeats the recipient for apps that read it instead of the mailto URI.
        send.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))

        // Get unique device ID
        val android_id = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID)

        // Fill in email subject
        val subject = "Support Request: " + android_id + " Application: " + context.packageName +
                " Device: " + Build.DEVICE + " Manufacturer: " + Build.MANUFACTURER + " Model: " +
                Build.MODEL + " Version: " + Build.VERSION.RELEASE + " SDK: " + Build.VERSION.SDK_INT +
                " Brand: " + Build.BRAND + " Incremental: " + Build.VERSION.INCREMENTAL +
                " Product: " + Build.PRODUCT
        send.putExtra(Intent.EXTRA_SUBJECT, subject)

        // Fill in email body
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.email_body))

        // With no e-mail app installed the chooser launch throws ActivityNotFoundException; it is
        // caught so the tap does nothing.
        try {
            context.startActivity(Intent.createChooser(send, context.getString(R.string.sendEmailMessage)))
        } catch (ex: ActivityNotFoundException) {
            // No app can send the e-mail; ignore
        }
    }

    fun rate(context: Context) {
        val marketIntent: Intent = Intent(Intent.ACTION_VIEW)
        // The store page is opened through ACTION_VIEW on a web URL, so any handler for that link,
        // browser or store, can receive it.
        marketIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
        context.startActivity(marketIntent)
    }

    fun share(context: Context) {
        val packageManager = context.packageManager

        // Intent used to find apps that can share plain text
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"

        // Prepare intent for apps
        val targetedShareIntents = ArrayList<Intent>()
        // Flags of 0 means no extra filtering, so every activity able to receive ACTION_SEND with
        // "text/plain" is returned.
        val resInfos = packageManager.queryIntentActivities(sharingIntent, 0)

        // Get name and share message
        val appChooser = context.getString(R.string.sharePickApp)
        val appName =  context.getString(context.applicationInfo.labelRes)
        // Message is the app label, the shared text and a Play Store link built from this package
        // name.
        val msgShareApp = appName + context.getString(R.string.shareMessage) + "https://play.google.com/store/apps/details?id=" + context.packageName

        // Only if some app can share text
        if (!resInfos.isEmpty()) {
            // Stays true only if no resolved activity matches the social-app filter, which sends
            // the flow to the fallback branch listing every text sharer.
            var noApps = true

            for (resInfo in resInfos) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // Matching is done on lower-cased package and activity names, so "Facebook" and
                // "facebook" both match.
                val packageName: String = resInfo.activityInfo.packageName.toLowerCase()

                val activityName: String = resInfo.activityInfo.name.toLowerCase()
                // Keep only facebook, twitter, vk and kate apps
                if (packageName.contains("facebook") || activityName.contains("facebook") || packageName.contains("twitter")
                        || activityName.contains("twitter") || packageName.contains("vk") || activityName.contains("vk")
                        || packageName.contains("kate") || activityName.contains("kate")) {
                    // And add intents to list

                    intent.putExtra(Intent.EXTRA_TEXT, msgShareApp)
                    // Pinning the package makes each chooser entry open that specific app, not a
                    // second chooser.
                    intent.setPackage(resInfo.activityInfo.packageName)
                    targetedShareIntents.add(intent)
                    noApps = false
                }
            }

            // Open an application picker and display choices
            if (!noApps) {
                // The first matching intent becomes the chooser's main target and is removed from
                // the list, so the remaining ones are passed as extra initial choices and none
                // appears twice.
                val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), appChooser)
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
                context.startActivity(chooserIntent)
            } else {
                // In the case the user hasn't got any social apps installed then it makes use of any application which are able to use text MIME types
                for (resInfo in resInfos) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"

                    intent.putExtra(Intent.EXTRA_TEXT, msgShareApp)
                    intent.setPackage(resInfo.activityInfo.packageName)
                    targetedShareIntents.add(intent)
                }

                // Create application picker and present to dialog to the user
                val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), appChooser)
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
                context.startActivity(chooserIntent)
            }
        }
    }

    fun help(context: Context) {
        // Explicit intent; HelpActivity is started in the caller's task.
        context.startActivity(Intent(context, HelpActivity::class.java))
    }

    fun onBackPressed(context: Context) {

    }
}
