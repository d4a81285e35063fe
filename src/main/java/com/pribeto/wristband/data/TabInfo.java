/*
 * Holds the observable values a data tab binds to: string resource IDs for titles and units, one
 * or two numbers and a selected date. The constructor creates every observable and sets the step
 * display as the default, with empty-string resources for the side titles and marker views.
 */
package com.pribeto.wristband.data;

import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;

import com.pribeto.wristband.R;

public class TabInfo {
    // 상단 문구
    public final ObservableInt preUnitSubTitle;
    // 중앙 제목
    public final ObservableInt numberLevelSubTitle;

    // 중앙에 표시될 숫자값
    public final ObservableFloat number;
    public final ObservableFloat number2;

    // 숫자 값에 대한 단위 자리에 표시될 값
    public final ObservableInt unit;
    /**
     * HRunit and hrTitle are created but not set in the constructor, so they hold 0 until changed.
     */
    public final ObservableInt HRunit;

    // 날짜
    public final ObservableLong selectedDate;

    // String 리소스 ID의 값
    public final ObservableInt displayDataTypeRId;

    public final ObservableInt leftTitle;
    public final ObservableInt rightTitle;
    public final ObservableInt hrTitle;

    public int dataType;

    /**
     * Plain ints, not observables, so changing them doesn't notify bound views.
     */
    public int markerviewTodayTitle;
    public int markerviewAllHistoryTitle;

    public TabInfo() {
        preUnitSubTitle = new ObservableInt();
        numberLevelSubTitle = new ObservableInt();
        number = new ObservableFloat();
        unit = new ObservableInt();
        HRunit = new ObservableInt();
        selectedDate = new ObservableLong();
        displayDataTypeRId = new ObservableInt();
        number2 = new ObservableFloat();
        leftTitle = new ObservableInt();
        rightTitle = new ObservableInt();
        hrTitle = new ObservableInt();


        preUnitSubTitle.set(R.string.accumulated_step);
        numberLevelSubTitle.set(R.string.average_steps);
        number.set(0f);
        selectedDate.set(0L);
        unit.set(R.string.unit_step);
        displayDataTypeRId.set(R.string.data_type_step);
        markerviewTodayTitle = R.string.empty;
        markerviewAllHistoryTitle = R.string.empty;
        number2.set(0f);
        leftTitle.set(R.string.empty);
        rightTitle.set(R.string.empty);
        // steps
        dataType = 19;
    }

}
