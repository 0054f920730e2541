package com.welrolix.nanoengine.model.conversation.statement;

import com.welrolix.nanoengine.channel.ChannelOption;

/**
 * A quick option of a bot answer: its text, the postback sent when it is chosen, and the channel
 * it offers (channel type 0: none).
 */
public class StatementOption {

    public String text = "";

    public String postback;

    public ChannelOption NRchannel = new ChannelOption();
}
