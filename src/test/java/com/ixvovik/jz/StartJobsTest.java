package com.ixvovik.jz;

import host.JobTest;

import org.junit.Test;

public class StartJobsTest extends JobTest {
    @Test
    public void silentLoginAnswersTheGame() throws Exception {
        send("game {\"func\":\"login\"}");
        saw("to game: sendToJS", "\"func\":\"login\"", "\"code\":0");
    }
}
