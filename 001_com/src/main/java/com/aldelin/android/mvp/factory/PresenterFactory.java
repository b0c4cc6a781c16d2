/*
 * Singleton factory that builds a presenter by reflection, handing the given viewer to a
 * one-argument constructor. The single instance is created when the class loads.
 */
package com.aldelin.android.mvp.factory;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;

import java.lang.reflect.Constructor;

public class PresenterFactory extends BaseFactory {

    private static PresenterFactory mInstance = new PresenterFactory();

    public static PresenterFactory getInstance() {
        return mInstance;
    }

    public <T extends Presenter, V extends Viewer> T create(Class<T> clazz, V viewer) {
        try {
            // 取第一个构造方法的首个参数类型，用传入的Viewer构造Presenter
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            // The presenter's first listed declared constructor must take at least one parameter,
            // and that parameter's type must accept the viewer. Otherwise the lookup or the call
            // fails and is rethrown as a RuntimeException.
            Constructor<T> constructor = (Constructor<T>) clazz.getDeclaredConstructor(constructors[0].getParameterTypes()[0]);
            return constructor.newInstance(viewer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
