/*
 * Copies permission results into a class whose fields are named after permissions, setting each
 * field to whether Popedom allows that name.
 */
package com.aldelin.android.lib.kernel.account.permission;

import java.lang.reflect.Field;

final class Util {
    public static void setPermission(Class permissionClz){
        Field[] fields = permissionClz.getDeclaredFields();

        for (Field field : fields) {
            try {
                String fieldName = field.getName();
                // Synthetic names starting with $ and the serialVersionUID field are skipped.
                if(fieldName.startsWith("$") || field.getName().equals("serialVersionUID")){
                    continue;
                }
                field.setAccessible(true);
                if (Popedom.allow(fieldName)) {
                    // The class object is passed as the target, which reflection ignores for
                    // static fields, so these fields are expected to be static booleans.
                    field.setBoolean(permissionClz,true);
                } else {
                    field.setBoolean(permissionClz,false);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
