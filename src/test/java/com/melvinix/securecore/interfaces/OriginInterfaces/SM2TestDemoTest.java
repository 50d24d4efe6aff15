package com.melvinix.securecore.interfaces.OriginInterfaces;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The SM2 console demo: the KMC key generation fills the demo's own key objects, which the dispersed decryption then reads. */
public class SM2TestDemoTest {

    @Test
    public void kmcKeyGenerationFillsTheDemosKeys() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SM2Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        // the public key of the demo's key info (its own "plain" key), and a 32-byte share
        assertTrue(text.contains("prikey1: 04A9D25DF8660BEED2E2AD6D198469F79F99BE71FEFE09B0D763E0A74A2A4D5E22A9AA609D7CB85780BEA5771FFA98036640A40EB57CE8C40D2151CC0AF5B752FD\n"));
        assertTrue(text.matches("(?s).*\nprikey2: [0-9A-F]{64}\n.*"));
    }
}
