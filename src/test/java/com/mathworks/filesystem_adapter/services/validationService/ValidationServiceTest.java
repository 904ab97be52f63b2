/*
 * Sends a getInvalidCharactersReq request on the validation service's channel and checks that the
 * getInvalidCharactersRes reply carries the file name rules of a non-Windows platform.
 */
package com.mathworks.filesystem_adapter.services.validationService;

import static com.mathworks.filesystem_adapter.TestHost.await;
import static com.mathworks.filesystem_adapter.TestHost.identifier;
import static com.mathworks.filesystem_adapter.TestHost.mark;
import static com.mathworks.filesystem_adapter.TestHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

class ValidationServiceTest {
    private static final String CHANNEL = "/matlab/cfbValidationServiceChannel";

    @Test
    void answersWithThisPlatformsFileNameRules() {
        int mark = mark();
        send(CHANNEL, "{'request':'getInvalidCharactersReq'}");
        JsonObject data = await(mark, CHANNEL, identifier("getInvalidCharactersRes")).getAsJsonObject()
                .getAsJsonObject("data");
        // The UIFileUtils stub gives "/" only when PlatformInfo.isWindows() is false, so this
        // check and the isUnix check expect a non-Windows machine.
        assertEquals("/", data.get("invalidCharacters").getAsString());
        assertTrue(data.get("isUnix").getAsBoolean());
        // The stub builds this message by appending the invalid characters, so here it holds "/".
        assertTrue(data.get("errorMessage").getAsString().contains("/"));
    }
}
