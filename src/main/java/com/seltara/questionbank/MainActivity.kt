/*
 * Home screen with two buttons that each open WebViewActivity full screen, passing the target URL
 * under the extra key "WebViewActivity". Each URL is a base address followed by a fixed "/1"
 * segment, the app version and a stored installation_id. On creation the activity also fetches
 * config off the main thread and saves the returned installation_id to shared preferences. Button
 * clicks read that preference each time they build a URL.
 */
package com.seltara.questionbank

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.seltara.questionbank.base.StatusActivity
import com.seltara.questionbank.service.NetworkService
import com.seltara.questionbank.service.ParamsBuilder
import com.seltara.questionbank.service.request.ConfigRequest
import com.seltara.questionbank.service.response.RspConfig
import com.seltara.questionbank.utils.Log
import com.seltara.questionbank.utils.PhoNetInfo
import com.seltara.questionbank.utils.ShareUtils
import com.seltara.questionbank.webview.WebViewActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MainActivity : StatusActivity() {

  private val REQUEST_TO_WEB = 1001
  private var configDisposable: Disposable? = null

  val ANSWER_URL: String = "http://dev.example:12000/quiz/cms/answer"
  val HISTORY_URL: String = "http://dev.example:12000/quiz/cms/history"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)

    // 请求config 并且存到 sharedPreference
    requestConfig()
    initView()
  }

  override fun onDestroy() {
    configDisposable?.dispose()
    super.onDestroy()
  }

  private fun initView() {
    findViewById<Button>(R.id.button1).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        val intent = Intent(this@MainActivity, WebViewActivity::class.java)
        intent.putExtra("WebViewActivity", getUrl())
        intent.putExtra("fullscreen", true)
        startActivity(intent)
      }
    })

    findViewById<Button>(R.id.button2).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        val intent = Intent(this@MainActivity, WebViewActivity::class.java)
        intent.putExtra("WebViewActivity", getHistoryUrl())
        intent.putExtra("fullscreen", true)
        startActivity(intent)
      }
    })
  }

  /**
   * Appends "/1", the app version and the installation_id (with 0L passed as the fallback
   * argument) to ANSWER_URL; for example, version 2.0 and id 42 yield ANSWER_URL/1/2.0/42.
   */
  private fun getUrl(): String {
    var sbBuffer: StringBuffer = StringBuffer(ANSWER_URL)
    sbBuffer.append("/1")
    sbBuffer.append("/${PhoNetInfo.getAppVersion(this)}")
    sbBuffer.append("/${ShareUtils.getParam(QuestionBankApplication.getApplication(), "Long", "installation_id", 0L)}")
    return sbBuffer.toString()
  }

  /**
   * Builds the same segment layout as getUrl, only on HISTORY_URL.
   */
  private fun getHistoryUrl(): String {
    var sbBuffer: StringBuffer = StringBuffer(HISTORY_URL)
    sbBuffer.append("/1")
    sbBuffer.append("/${PhoNetInfo.getAppVersion(this)}")
    sbBuffer.append("/${ShareUtils.getParam(QuestionBankApplication.getApplication(), "Long", "installation_id", 0L)}")
    return sbBuffer.toString()
  }

  /**
   * 系统config接口
   */
  private fun requestConfig() {
    val builder = ParamsBuilder()
    // The network call runs on Schedulers.io, while both callbacks run on the Android main thread.
    configDisposable = NetworkService.get().create(ConfigRequest::class.java)
        .getConfig(builder.getRequestBody())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<RspConfig> {
          override fun accept(rspConfig: RspConfig?) {
            // Only a response with non-null data stores installation_id; otherwise the preference
            // keeps its earlier value.
            if (rspConfig != null && rspConfig.data != null) {
              Log.e("accept", "getConfig success" + rspConfig.data.installation_id)
              ShareUtils.setParam(this@MainActivity, "Long", "installation_id", rspConfig.data.installation_id)
            }
          }
        }, object : Consumer<Throwable> {
          override fun accept(e: Throwable) {
            // Failures are only logged, so any previously stored installation_id stays in use for
            // later URLs.
            Log.e("tag", "getConfig error" + e.message)
          }
        })
  }
}
