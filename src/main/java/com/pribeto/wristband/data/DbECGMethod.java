/*
 * Declares ECG record storage: insert one or many, delete a given list, read history.
 */
package com.pribeto.wristband.data;

import java.util.List;

public interface DbECGMethod {
    void addData(ECGHealthData... ECGHealthData);

    void addData(List<ECGHealthData> ECGDataList);

    void deleteData(List<ECGHealthData> ecgHealthDataList);

    List<ECGHealthData> getECGHistory();
}
