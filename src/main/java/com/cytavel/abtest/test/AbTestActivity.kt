/*
 * Provides a manual test screen for CytaVelAbTest. The user enters an experiment id, a timeout and
 * a fallback version, adds any number of key/value rows to three lists, and presses one of two
 * buttons. The submit button runs the asynchronous lookup and the cacheSubmit button the
 * synchronous one; both go through startRequest, which validates the fields and builds the maps.
 * Results pass through showResult, which posts to the main thread, where displayResult writes them
 * into the result TextView.
 */
package com.cytavel.abtest.test

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult

class AbTestActivity : Activity() {

    /**
     * Each list keeps the EditText pairs of the rows added so far, in order; rows are never
     * removed, and their text is read only when a request starts.
     */
    private val argsList = ArrayList<MyPair>()
    private val defaultArgsList = ArrayList<MyPair>()
    private val metricsList = ArrayList<MyPair>()
    private val mainHandler = Handler(Looper.getMainLooper())

    class MyPair(var keyEditText: EditText, var valueEditText: EditText) 

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abtest)

        // Each plus button inflates one keyvalueitem row into its own container and records the
        // row's key and value fields in the matching list.
        findViewById<Button>(R.id.args_plus).setOnClickListener {
            val view = LayoutInflater.from(this).inflate(R.layout.keyvalueitem, null) as ViewGroup
            findViewById<LinearLayout>(R.id.args_list).addView(view)
            argsList.add(MyPair(view.findViewById(R.id.key), view.findViewById(R.id.value)))
        }

        findViewById<Button>(R.id.args_default_plus).setOnClickListener {
            val view = LayoutInflater.from(this).inflate(R.layout.keyvalueitem, null) as ViewGroup
            findViewById<LinearLayout>(R.id.args_default_list).addView(view)
            defaultArgsList.add(MyPair(view.findViewById(R.id.key), view.findViewById(R.id.value)))
        }

        findViewById<Button>(R.id.metrics_plus).setOnClickListener {
            val view = LayoutInflater.from(this).inflate(R.layout.keyvalueitem, null) as ViewGroup
            findViewById<LinearLayout>(R.id.metrics_list).addView(view)
            metricsList.add(MyPair(view.findViewById(R.id.key), view.findViewById(R.id.value)))
        }

        findViewById<Button>(R.id.cacheSubmit).setOnClickListener {
            startRequest(false)
        }
        
        findViewById<Button>(R.id.submit).setOnClickListener {
            startRequest(true)
        }
    }

    /**
     * Stops with a toast at the first empty field among experiment id, timeout and fallback
     * version, checked in that order, so at most one toast shows per press.
     */
    private fun startRequest(isAsync: Boolean) {

        //实验ID
        val experimentId = findViewById<EditText>(R.id.experimentID).text.toString()
        //请求超时时间
        val timeoutEdit = findViewById<EditText>(R.id.experimentTimeout)
        val timeout = timeoutEdit.text.toString()
        //兜底版本
        val defaultVersionId = findViewById<EditText>(R.id.defaultVersionEdit).text.toString()

        if (experimentId.isEmpty()) {
            Toast.makeText(this, "请输入ID", Toast.LENGTH_LONG).show()
            return
        }
        if (timeout.isEmpty()) {
            Toast.makeText(this, "请输入超时时间", Toast.LENGTH_LONG).show()
            return
        }
        if (defaultVersionId.isEmpty()) {
            Toast.makeText(this, "请输入兜底版本", Toast.LENGTH_LONG).show()
            return
        }

        // Rows with an empty key or value are skipped, and when two rows share a key the later row
        // wins because it overwrites the map entry.
        val params = java.util.HashMap<String, String>()
        argsList.forEach {
            val key = it.keyEditText.text.toString()
            val value = it.valueEditText.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                params[key] = value
            }
        }

        val defaultParams = java.util.HashMap<String, String>()
        defaultArgsList.forEach {
            val key = it.keyEditText.text.toString()
            val value = it.valueEditText.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                defaultParams[key] = value
            }
        }

        val metricsParams = java.util.HashMap<String, String>()
        metricsList.forEach {
            val key = it.keyEditText.text.toString()
            val value = it.valueEditText.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                metricsParams[key] = value
            }
        }

        setResultText("")

        if (isAsync) {
            // Argument order matters here: the default-args rows go in as defaultArgs and the args
            // rows as customVariable. Timeout text such as "500" becomes 500L, while non-numeric
            // text makes toLong throw.
            CytaVelAbTest.getInstance().getAbTestResultAsync(
                experimentId,
                defaultVersionId,
                timeout.toLong(),
                defaultParams,
                params,
                metricsParams
            ) { abTestResult -> showResult(abTestResult) }
        } else {
            // The cached path takes no timeout and no args rows; only the default-args and metrics
            // maps are sent.
            val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(this, experimentId, defaultVersionId, defaultParams, metricsParams)
            showResult(abTestResult)
        }
    }

    private fun setResultText(text: String) {
        val text1 = findViewById<TextView>(R.id.experimentResult)
        text1.text = text
    }

    private fun appendLine(line: String, stringBuilder: StringBuilder) {
        stringBuilder.append(line)
        stringBuilder.append("\r\n")
    }

    /**
     * Posting to mainHandler lets the async callback, whatever thread it runs on, update views on
     * the main thread; the sync result is posted too, so it is displayed after startRequest
     * returns.
     */
    private fun showResult(abTestResult: AbTestResult) {
        mainHandler.post { displayResult(abTestResult, this@AbTestActivity) }
    }

    companion object {
        /**
         * Builds the text line by line with CRLF endings: a source line only for types 0 to 2,
         * then the version id, then the versionArgs as a fastjson string when present.
         */
        private fun displayResult(abTestResult: AbTestResult, activity: AbTestActivity) {

            val stringBuilder: StringBuilder = StringBuilder()

            // result type: 0 online, 1 cache, 2 default fallback
            when (abTestResult.type) {
                0 -> activity.appendLine("数据来源：在线", stringBuilder)
                1 -> activity.appendLine("数据来源：缓存", stringBuilder)
                2 -> activity.appendLine("数据来源：兜底数据", stringBuilder)
            }
            activity.appendLine("versionID: " + abTestResult.versionId, stringBuilder)
            activity.appendLine("扩展参数:", stringBuilder)
            val versionArgs = abTestResult.versionArgs
            if (versionArgs != null) {
                activity.appendLine(JSON.toJSONString(versionArgs), stringBuilder)
            }
            
            activity.setResultText(stringBuilder.toString())
        }
    }
}
