/*
 * Groups work plans into three lists: DataSet1 holds Day entries, DataSet2 Week entries and
 * DataSet3 Month entries. Each entry carries a PerformanceID and DetailID alongside its plan text
 * and time fields. The lists start null and are stored by reference when set. The three entry
 * types are non-static inner classes, so each must be created through an existing PlanBox
 * instance.
 */
package com.bralatia.king.bean;

import java.util.ArrayList;

/**
 * 描述：工作计划列表
 */
public class PlanBox {

	/**
	 * Getters hand back the stored list itself, so adding to it changes this PlanBox directly.
	 */
	private ArrayList<Day> DataSet1;
	private ArrayList<Week> DataSet2;
	private ArrayList<Month> DataSet3;

	public ArrayList<Day> getDataSet1() {
		return DataSet1;
	}

	public void setDataSet1(ArrayList<Day> dataSet1) {
		DataSet1 = dataSet1;
	}

	public ArrayList<Week> getDataSet2() {
		return DataSet2;
	}

	public void setDataSet2(ArrayList<Week> dataSet2) {
		DataSet2 = dataSet2;
	}

	public ArrayList<Month> getDataSet3() {
		return DataSet3;
	}

	public void setDataSet3(ArrayList<Month> dataSet3) {
		DataSet3 = dataSet3;
	}

	public class Day {

		/**
		 * The field shares the name Day with its class. Inside the class, Day in an expression
		 * means this field, and in a type position it means the class.
		 */
		private String Day;
		private String DayPlan;
		private int PerformanceID;
		private int DetailID;
		/**
		 * Day and Week both keep a Type string; Month has none, so code reading a type must handle
		 * Month separately.
		 */
		private String Type;

		public String getDayPlan() {
            return DayPlan;
        }

        public void setDayPlan(String dayPlan) {
            DayPlan = dayPlan;
        }

        public String getDay() {
            return Day;
        }

        public void setDay(String day) {
            Day = day;
        }

        public int getPerformanceID() {
			return PerformanceID;
		}

		public void setPerformanceID(int performanceID) {
			PerformanceID = performanceID;
		}

        public int getDetailID() {
            return DetailID;
        }

        public void setDetailID(int detailID) {
            DetailID = detailID;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }
    }

	public class Week {

		private String EndTime;
		private int PerformanceID;
		private int DetailID;
		private String WeekPlan;
		/**
		 * Lower-case, unlike its siblings; the accessor pair getWeek and setWeek reads and writes
		 * it.
		 */
		private String week;
		private String Type;

		public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getWeekPlan() {
            return WeekPlan;
        }

        public void setWeekPlan(String weekPlan) {
            WeekPlan = weekPlan;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public int getPerformanceID() {
			return PerformanceID;
		}

		public void setPerformanceID(int performanceID) {
			PerformanceID = performanceID;
		}

		public int getDetailID() {
            return DetailID;
        }

        public void setDetailID(int detailID) {
            DetailID = detailID;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }
    }

	public class Month {

		/**
		 * Reached through getMonthPlan and setMonthPlan, not by its own name, so anything that
		 * maps data by field name sees MonthPlanDataSet while code calls the accessor.
		 */
		private String MonthPlanDataSet;
		private String Month;
		private String EndTime;
		private String TarGet;
		/**
		 * Both IDs are ints that read 0 until set, as in Day and Week.
		 */
		private int PerformanceID;
		private int DetailID;

		public String getMonthPlan() {
            return MonthPlanDataSet;
        }

        public void setMonthPlan(String monthPlan) {
            MonthPlanDataSet = monthPlan;
        }

        public String getMonth() {
            return Month;
        }

        public void setMonth(String month) {
            Month = month;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getTarGet() {
            return TarGet;
        }

        public void setTarGet(String tarGet) {
            TarGet = tarGet;
        }

        public int getPerformanceID() {
            return PerformanceID;
        }

        public void setPerformanceID(int performanceID) {
            PerformanceID = performanceID;
        }

        public int getDetailID() {
            return DetailID;
        }

        public void setDetailID(int detailID) {
            DetailID = detailID;
        }
    }
}
