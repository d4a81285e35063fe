/*
 * Builds the start times of every week, month, season and year touched by the span from a first
 * date to today, using Tool's calendar helpers, and keeps them in four public lists ordered newest
 * first. The constructor delegates to setSummary, which clears and rebuilds all four lists, so
 * calling it again refreshes the same object. toString dumps each list with its size for logging.
 */
package com.pribeto.wristband.data;

import com.pribeto.wristband.utility.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllHistorySummary {

    public long firstDate;
    public long today;
    public List<Long> weeks = new ArrayList<>();
    public List<Long> months = new ArrayList<>();
    public List<Long> seasons = new ArrayList<>();
    public List<Long> years = new ArrayList<>();

    public AllHistorySummary(long firstDate, long today){
        setSummary(firstDate, today);
    }
    public void setSummary(long firstDate, long today) {
        this.firstDate = firstDate;
        this.today = today;

        //week
        weeks.clear();
        // Weeks before today's week are collected first, and today's week start is appended once
        // after the loop. A first date inside the current week, or after today, therefore yields a
        // single entry. The loop ends only if getWeekDaysEndTime returns a later time than it is
        // given.
        long weekBeginTime = Tool.getWeekBeginTime(firstDate);
        long weekBeginTimeToday = Tool.getWeekBeginTime(today);
        while(weekBeginTimeToday > weekBeginTime){
            weeks.add(weekBeginTime);
            weekBeginTime = Tool.getWeekDaysEndTime(weekBeginTime);
        }

        weeks.add(weekBeginTimeToday);

        //month
        months.clear();
        long monthBeginTime = Tool.getMonthBeginTime(firstDate);
        long monthBeginTimeToday = Tool.getMonthBeginTime(today);
        // Unlike weeks, the first date's month is added before the loop and each step appends the
        // advanced time. With a first date in January, today in March and one-month steps, the
        // list becomes Jan, Feb, Mar, and the reversal below turns it into Mar, Feb, Jan.
        months.add(monthBeginTime);
        while(monthBeginTimeToday > monthBeginTime){
            monthBeginTime = Tool.getNextMonthTime(monthBeginTime);
            months.add(monthBeginTime);
        }

        //season
        seasons.clear();
        // Seasons and years use the same add-first-then-advance pattern as months, so each list
        // holds at least one entry even when the first date is after today.
        long seasonBeginTime = Tool.getSeasonBeginTime(firstDate);
        long seasonBeginTimeNow = Tool.getSeasonBeginTime(today);
        seasons.add(seasonBeginTime);
        while(seasonBeginTimeNow > seasonBeginTime){
            seasonBeginTime = Tool.getNextSeasonTime(seasonBeginTime);
            seasons.add(seasonBeginTime);
        }

        //year
       years.clear();
        long yearBeginTime = Tool.getYearBeginTime(firstDate);
        long yearBeginTimeNow = Tool.getYearBeginTime(today);
        years.add(yearBeginTime);
        while(yearBeginTimeNow > yearBeginTime){
            yearBeginTime = Tool.getNextYearTime(yearBeginTime);
            years.add(yearBeginTime);
        }

        // from now to first,
        Collections.reverse(weeks);
        Collections.reverse(months);
        Collections.reverse(seasons);
        Collections.reverse(years);
    }

    /**
     * Every value, the last one included, is followed by a comma inside the brackets.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AllHistorySummary: ");
        sb.append("first date: ");
        sb.append(firstDate);
        sb.append("\n");

        sb.append("today: ");
        sb.append(today);
        sb.append("\n");

        sb.append("weeks(");
        sb.append(weeks.size());
        sb.append(") : [");
        for (long l: weeks){
            sb.append(l);
            sb.append(",");
        }
        sb.append("]\n");

        sb.append("months(");
        sb.append(months.size());
        sb.append(") : [");
        for (long l: months){
            sb.append(l);
            sb.append(",");
        }
        sb.append("]\n");

        sb.append("seasons(");
        sb.append(seasons.size());
        sb.append(") : [");
        for (long l: seasons){
            sb.append(l);
            sb.append(",");
        }
        sb.append("]\n");

        sb.append("years(");
        sb.append(years.size());
        sb.append(") : [");
        for (long l: years){
            sb.append(l);
            sb.append(",");
        }
        sb.append("]\n");
        return sb.toString();
    }
}
