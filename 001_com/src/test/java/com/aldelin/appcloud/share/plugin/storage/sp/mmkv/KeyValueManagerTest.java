package com.aldelin.appcloud.share.plugin.storage.sp.mmkv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom.KeyValueStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class KeyValueManagerTest {

    @Test
    public void storesTypedValuesPerStoreAndRemovesThem() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueManager manager = KeyValueManager.getInstance();
        manager.initialize(context);
        KeyValueStorage store = manager.getStorage("h5Container");
        store.putString("name", "li").putInt("n", 3).putBoolean("on", true).putDouble("d", 1.5)
                .putStringSet("set", new HashSet<>(Arrays.asList("a", "b"))).putBytes("b", new byte[]{1, 2});
        assertEquals("li", store.getString("name", null));
        assertEquals(3, store.getInt("n", 0));
        assertTrue(store.getBoolean("on", false));
        assertEquals(1.5, store.getDouble("d", 0), 0);
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), store.getStringSet("set", Collections.<String>emptySet()));
        assertArrayEquals(new byte[]{1, 2}, store.getByets("b"));
        // a value read as another type gives the default
        assertEquals(7, store.getInt("name", 7));

        // another id and the ashmem store don't see these keys
        assertNull(manager.getStorage().getString("name", null));
        KeyValueStorage ashmem = manager.getAshmemStorage(context, false);
        assertNull(ashmem.getString("name", null));
        ashmem.putString("secret", "s");
        assertEquals("s", manager.getAshmemStorage(context, false).getString("secret", null));

        store.removeValueForKey("name");
        assertNull(store.getString("name", null));
        assertEquals(5, store.allKeys().length);
        store.clear();
        assertEquals(0, store.allKeys().length);
        assertFalse(manager.getStorage("h5Container").getBoolean("on", false));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void getAllIsRefused() {
        KeyValueManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        KeyValueManager.getInstance().getStorage().getAll();
    }
}
