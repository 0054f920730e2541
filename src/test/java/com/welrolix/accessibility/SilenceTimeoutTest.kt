/*
 * A StandardTestDispatcher is installed as Main before each test and removed afterwards, so
 * virtual time drives everything posted to Main, including DelayedExecution with runOnUI. Two
 * SpeechToText instances each run silenceTimeoutCoroutine. One is cancelled before six seconds
 * pass, which shows that only an uncancelled silence ends listening with a timeout error.
 */
package com.welrolix.accessibility

import com.welrolix.accessibility.voice.timeout.SpeechListener
import com.welrolix.accessibility.voice.timeout.SpeechToText
import com.welrolix.accessibility.voice.timeout.silenceTimeoutCoroutine
import com.welrolix.nanoengine.DelayedExecution
import com.welrolix.sdkcore.utils.NRError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SilenceTimeoutTest {

    /**
     * runTest shares this dispatcher's scheduler, so advanceTimeBy moves both the test's
     * coroutines and Main work together.
     */
    private val dispatcher = StandardTestDispatcher()

    @Before
    fun setMain() = Dispatchers.setMain(dispatcher)

    @After
    fun resetMain() = Dispatchers.resetMain()

    @Test
    fun silenceEndsListeningAfterSixSecondsAndDelayedExecutionRunsAfterItsDelay() = runTest(dispatcher) {
        val errors = mutableListOf<NRError>()
        val listener = object : SpeechListener {
            override fun onError(error: NRError) { errors += error }
        }
        val silent = SpeechToText(RuntimeEnvironment.getApplication(), listener)
        val cancelled = SpeechToText(RuntimeEnvironment.getApplication(), listener)
        var ran = 0

        launch { silent.silenceTimeoutCoroutine() }
        val stopped = launch { cancelled.silenceTimeoutCoroutine() }
        launch { DelayedExecution(1000, runOnUI = true) { ran++ } }
        // At 5999 ms, the 1000 ms DelayedExecution has run once and neither silence timeout has
        // fired yet.
        advanceTimeBy(5999)
        runCurrent()
        assertEquals(1, ran)
        assertTrue(errors.isEmpty())
        // Cancelling one watcher and advancing to 6001 ms fires only the other. The result is a
        // single VOICE_ERROR_TIMEOUT; the silent instance's recognizer is cleared and the
        // cancelled one's is kept.
        stopped.cancel()
        advanceTimeBy(2)
        runCurrent()

        assertEquals(listOf("VOICE_ERROR_TIMEOUT"), errors.map { it.errorCode })
        assertNull(silent.speechRecognizer)
        assertNotNull(cancelled.speechRecognizer)
    }
}
