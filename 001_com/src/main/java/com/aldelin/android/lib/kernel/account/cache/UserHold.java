/*
 * Pairs a user object with an int id. The id comes either from the caller or, by reflection, from
 * an id field declared on the user's class.
 */
package com.aldelin.android.lib.kernel.account.cache;

import android.util.Log;

import java.lang.reflect.Field;

public class UserHold<T> {
    private int id;
    private T user;

    public UserHold(T user) {

        this.user = user;
        // 反射获取id，User类需要定义id字段
        try {
            // getDeclaredField finds only a field declared on the user's exact class, not one
            // inherited from a superclass.
            Field field = user.getClass().getDeclaredField("id");
            field.setAccessible(true);
            // int, long and numeric String ids are converted; for example a String "42" gives 42.
            // Any other field type leaves id at 0.
            if (field.getType() == Integer.class || field.getType() == int.class) {
                id = (int) field.get(user);
            } else if (field.getType() == Long.class || field.getType() == long.class) {
                id = ((Long) field.get(user)).intValue();
            } else if (field.getType() == String.class) {
                id = Integer.valueOf((String) field.get(user));
            }
        } catch (Exception e) {
            // A missing field, a null user or an unparsable value is logged and leaves id at 0;
            // construction does not fail.
            Log.e("TQAccount", "not find id Field from User Class", e);
        }
    }

    public UserHold(int id, T user) {
        this.id = id;
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public T getUser() {
        return user;
    }

    public void setUser(T user) {
        this.user = user;
    }
}
