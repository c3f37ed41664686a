package com.sollario.feedapp.adobeCampaignStandard

import com.adobe.marketing.mobile.MobileCore
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Hands the Firebase push token to Adobe Mobile Core and reports the outcome back to Flutter.
internal class FirebaseTokenListener(private val result: MethodChannel.Result, private val call: MethodCall) : OnCompleteListener<String> {
  override fun onComplete(task: Task<String>) {
    if (task.isSuccessful) {
      val token = task.result
      MobileCore.setPushIdentifier(token)
      AdobeCampaignPlugin.setFirebaseToken(token)
      // Each branch replies once, because a Flutter MethodChannel.Result accepts only one reply.
      result.success(true)
    } else {
      // The text is the error code, call.method is the message, and the failure's message is the
      // details, which the channel can encode.
      result.error("AdobeCampaign could not able to receive Firebase token!", call.method, task.exception?.message)
    }
  }
}
