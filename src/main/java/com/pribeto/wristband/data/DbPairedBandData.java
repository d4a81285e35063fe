/*
 * Declares insert, update and lookup by patient email for PairedBandData records.
 */
package com.pribeto.wristband.data;

public interface DbPairedBandData {
	void addData(PairedBandData... pairedBandDatas);

	void update(PairedBandData... pairedBandDatas);

	PairedBandData selectPairedBand(String patientEmail);
}
