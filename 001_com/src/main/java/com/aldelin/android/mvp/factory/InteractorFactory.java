/*
 * Singleton factory that builds interactor objects by reflection. getInstance returns one instance
 * created when the class loads, and create calls the requested class's no-argument constructor.
 */
package com.aldelin.android.mvp.factory;

import com.aldelin.android.mvp.BaseInteractor;

/**
 * target: Interactor实例工厂
 */
public class InteractorFactory extends BaseFactory implements MVPFactory<BaseInteractor> {

    private static InteractorFactory mInstance = new InteractorFactory();

    private InteractorFactory() {
    }

    public static InteractorFactory getInstance() {
        return mInstance;
    }

    @Override
    public <T extends BaseInteractor> T create(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            // Any reflection failure is rethrown as an unchecked exception that wraps the cause.
            throw new RuntimeException(e);
        }
    }
}
