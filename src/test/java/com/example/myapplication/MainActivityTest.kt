/*
 * Robolectric tests that launch MainActivity against a MockWebServer and drive it through the
 * Compose test rule. MockWebServer holds each request until a response is enqueued. So every test
 * first lets the silent start check arrive and answers it with answerSilentCheck, and manualCheck
 * enqueues only once the spinner is up. The check therefore stays visibly in flight, and each
 * response reaches the intended request. Outcomes are read from Robolectric's toast record, the
 * ignored_version_code preference and the dialog's message text.
 */
package com.example.myapplication

import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.myapplication.ui.theme.Coral40
import com.example.myapplication.ui.theme.Coral80
import com.example.myapplication.ui.theme.MyApplicationTheme
import com.example.myapplication.ui.theme.Orange40
import com.example.myapplication.ui.theme.Orange80
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    // Started before the rule launches MainActivity, whose silent check then waits for an answer.
    private val server = MockWebServer().apply {
        start()
        // url() includes the port that start() picked, so this must follow start().
        System.setProperty("update.url", url("/version.json").toString())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A CircularProgressIndicator without progress reports indeterminate range info, which is how
     * the spinner is found without a test tag.
     */
    private val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
    private val prefs get() = rule.activity.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)

    @After
    fun stopServer() = server.shutdown()

    /**
     * versionName is 1.<code>, so version(3) yields the title 1.3; the fixed message is the text
     * dialogShown searches for.
     */
    private fun version(code: Int, apkUrl: String = "http://127.0.0.1/app.apk") = MockResponse().setBody(
        """{"versionCode":$code,"versionName":"1.$code","apkUrl":"$apkUrl","updateMessage":"Yenilikler"}"""
    )

    private fun answerSilentCheck(response: MockResponse) {
        server.takeRequest(10, SECONDS)
        server.enqueue(response)
    }

    private fun spinnerShown() = rule.onAllNodes(spinner).fetchSemanticsNodes().isNotEmpty()

    /** Presses the primary button, answers with [response] once the spinner shows, and waits for it to go. */
    private fun manualCheck(response: MockResponse) {
        rule.onNodeWithText("Güncellemeleri kontrol et").performClick()
        rule.waitUntil(10_000) { spinnerShown() }
        server.enqueue(response)
        // The spinner going away marks the end of the check, so toasts and dialog state can be
        // asserted right after.
        rule.waitUntil(10_000) { !spinnerShown() }
    }

    /** Replaces MainActivity's content, as the rule's own setContent refuses to. */
    private fun show(content: @Composable () -> Unit) {
        // setContent must run on the main thread; waitForIdle then lets the composition run before
        // the caller asserts.
        rule.runOnUiThread { rule.activity.setContent(content = content) }
        rule.waitForIdle()
    }

    private fun dialogShown() = rule.onAllNodes(hasText("Yenilikler")).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun startShowsTheLandingPage() {
        rule.onNodeWithText("Landing page").assertExists()
        rule.onNodeWithText("Güncellemeleri kontrol et").assertExists()
        rule.onNodeWithText("Kapat").assertExists()
    }

    @Test
    fun silentCheckAtStartOpensTheDialogWithoutToast() {
        answerSilentCheck(version(3))
        rule.waitUntil(10_000) { dialogShown() }
        rule.onNodeWithText("Yeni sürüm: 1.3").assertExists()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun primaryButtonChecksWithSpinnerAndToast() {
        // Answers the start check with a 404, leaving the manual check to produce the dialog.
        answerSilentCheck(MockResponse().setResponseCode(404))
        manualCheck(version(3))
        assertEquals("Yeni güncelleme mevcut!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialogShown())
    }

    @Test
    fun dialogIgnoresTheVersionOrOpensItsApk() {
        answerSilentCheck(MockResponse().setResponseCode(404))
        manualCheck(version(3))
        rule.onNodeWithText("Yok say").performClick()
        assertEquals(3, prefs.getInt("ignored_version_code", -1))
        assertFalse(dialogShown())

        // Same code 3 after ignoring it: the test expects the up-to-date toast and no dialog.
        manualCheck(version(3))
        assertEquals("Uygulama güncel", ShadowToast.getTextOfLatestToast())
        assertFalse(dialogShown())

        // A new code 4 opens the dialog again; confirming launches its apkUrl.
        manualCheck(version(4, "http://127.0.0.1/v4.apk"))
        rule.onNodeWithText("Güncelle").performClick()
        // Robolectric records started intents instead of launching them; this pops the latest one.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("http://127.0.0.1/v4.apk", started.dataString)
        assertFalse(dialogShown())
    }

    @Test
    fun secondaryButtonClosesTheApp() {
        rule.onNodeWithText("Kapat").performClick()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun failedOrCurrentChecksToastAsCheckVersionBranches() {
        answerSilentCheck(MockResponse().setResponseCode(404))
        // Without apkUrl the body fails to parse, as the adapter test shows, and the manual check
        // reports failure.
        manualCheck(MockResponse().setBody("""{"versionCode":3}"""))
        assertEquals("Yenileme başarısız", ShadowToast.getTextOfLatestToast())

        // commit writes synchronously, so the entry exists before the next check runs.
        prefs.edit().putInt("ignored_version_code", 3).commit()
        // Answering 2 while 3 is ignored gives the up-to-date toast and removes the entry.
        manualCheck(version(2))
        assertEquals("Uygulama güncel", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.contains("ignored_version_code"))

        manualCheck(MockResponse().setResponseCode(500))
        // The 500 adds no toast, so the count stays at the two above.
        assertEquals(2, ShadowToast.shownToastCount())

        server.shutdown()
        rule.onNodeWithText("Güncellemeleri kontrol et").performClick()
        // With the server down nothing is enqueued, so this waits for the third toast instead of
        // going through manualCheck.
        rule.waitUntil(10_000) { !spinnerShown() && ShadowToast.shownToastCount() == 3 }
        assertEquals("Yenileme başarısız", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun themeUsesOrangeSchemesWithoutDynamicColor() {
        val schemes = arrayOfNulls<ColorScheme>(3)
        show {
            MyApplicationTheme(darkTheme = true, dynamicColor = false) { schemes[0] = MaterialTheme.colorScheme }
            MyApplicationTheme(darkTheme = false, dynamicColor = false) { schemes[1] = MaterialTheme.colorScheme }
            // dynamicColor defaults to true, so this differs from Orange40 only when the dynamic
            // branch is taken.
            MyApplicationTheme(darkTheme = false) { schemes[2] = MaterialTheme.colorScheme }
        }
        assertEquals(listOf(Orange80, Coral80), schemes[0]!!.let { listOf(it.primary, it.tertiary) })
        assertEquals(listOf(Orange40, Coral40), schemes[1]!!.let { listOf(it.primary, it.tertiary) })
        assertNotEquals(Orange40, schemes[2]!!.primary)
    }

    @Test
    fun previewShowsTheLandingPage() {
        show { LandingPreview() }
        rule.onNodeWithText("Landing page").assertExists()
        rule.onNodeWithText("Kapat").assertExists()
    }
}
