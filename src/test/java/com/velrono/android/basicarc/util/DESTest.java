package com.velrono.android.basicarc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESTest {

    @Test
    public void encodedValueDecodesWithTheSameKeyOnly() throws Exception {
        String sealed = DES.encode("k3y-0001", "order=42&uid=7");

        assertNotEquals("order=42&uid=7", sealed);
        assertEquals("order=42&uid=7", DES.decodeValue("k3y-0001", sealed));
        assertEquals("", DES.decodeValue("other-99", sealed));
    }
}
