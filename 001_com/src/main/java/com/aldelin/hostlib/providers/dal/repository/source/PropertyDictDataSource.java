/*
 * Contract shared by the local and remote dictionary sources: read one property dictionary by name
 * as an Observable, or store one.
 */
package com.aldelin.hostlib.providers.dal.repository.source;

import com.aldelin.hostlib.providers.pojo.DataDictionary;

import io.reactivex.Observable;

public interface PropertyDictDataSource {

    Observable<DataDictionary> getDataDictionary(String domainName);

    void saveDataDictionary(DataDictionary dataDictionary);
}
