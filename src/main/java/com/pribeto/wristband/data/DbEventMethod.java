/*
 * Declares event storage: add one, several or a list of events, update, list, and delete by date
 * and type or delete all.
 */
package com.pribeto.wristband.data;

import java.util.List;

public interface DbEventMethod {
    void addEventData(EventData... eventData);

    void addEventData(EventData eventData);

    void addEventData(List<EventData> eventList);

    void updateData(EventData... eventData);

    List<EventData> getEvents();

    void deleteData(long date, int type);

    void deleteData();
}
