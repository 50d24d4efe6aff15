package com.melvinix.securecore.interfaces.OriginInterfaces;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The SM2 console demo: the KMC key generation fills the demo's own key objects, with which the dispersed decryption reads its ciphertext. */
public class SM2TestDemoTest {

    @Test
    public void kmcKeysDecryptTheDemosCiphertext() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SM2Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("sM2Sign.ECC_decrypt_ph_byKMC: 0\n"));
        assertTrue(text, text.contains("hello world!"));
    }
}
