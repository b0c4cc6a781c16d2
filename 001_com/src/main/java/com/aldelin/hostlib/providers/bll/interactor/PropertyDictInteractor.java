/*
 * Business layer over PropertyDictRepository that turns a named data dictionary into either its
 * whole PropertyDict list or the display names of entries matching an id.
 */
package com.aldelin.hostlib.providers.bll.interactor;

import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.hostlib.providers.dal.repository.PropertyDictRepository;
import com.aldelin.hostlib.providers.pojo.DataDictionary;
import com.aldelin.hostlib.providers.pojo.PropertyDict;

import io.reactivex.Observable;

import java.util.List;

public class PropertyDictInteractor extends BaseInteractor {


    public Observable<String> getPropertyDictDisplayNameById(String diName, long id) {
        // Flattens the dictionary into single entries and emits the display name of every entry
        // whose id equals the given one, so no match completes empty and duplicate ids emit
        // several names.
        return PropertyDictRepository.getInstance().getDataDictionary(diName)
                .flatMap(dataDictionary -> Observable.fromIterable(dataDictionary.getData()))
                .filter(propertyDict -> propertyDict.getId() == id)
                .map(PropertyDict::getDisplayName);
    }

    public Observable<List<PropertyDict>> getDataDictionary(String domainName) {
        return PropertyDictRepository.getInstance().getDataDictionary(domainName)
                .map(DataDictionary::getData);
    }
}
