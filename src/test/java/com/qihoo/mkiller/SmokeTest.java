package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends AppTestBase {
    @Test
    public void resources() {
        assertEquals("Mobile Killer", app().getString(R.string.app_name));
        assertEquals(0x7f080007, R.string.about);
    }
}
