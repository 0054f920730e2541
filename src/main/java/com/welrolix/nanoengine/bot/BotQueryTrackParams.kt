/*
 * Parameters for the MESSAGE - Bot Query event, the key listed in BotEventTracker, adding answer
 * and question fields to the shared bot ones.
 */
package com.welrolix.nanoengine.bot

internal class BotQueryTrackParams : BotTrackParams("MESSAGE - Bot Query") {
    var answerReadUp by getParamsDelegate<String?>()
    var firstMessage by getParamsDelegate<String?>()
    var answerCount by getParamsDelegate<String?>()
    var questionLength by getParamsDelegate<String?>()
    var answerLength by getParamsDelegate<String?>()
    var answerType by getParamsDelegate<String?>()
}
