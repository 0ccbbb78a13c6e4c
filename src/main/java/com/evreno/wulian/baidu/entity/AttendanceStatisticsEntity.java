/*
 * Plain data holder for four attendance counts: leave, late, early leave and absence.
 */
package com.evreno.wulian.baidu.entity;

/**
 * 考勤统计次数
 */
public class AttendanceStatisticsEntity {
	/**
	 * All counts are ints that start at 0, so a count that was never set reads as zero.
	 */
	private int askForLeaveCount;	// 请假
	private int beLateCount;	// 迟到
	private int leaveEarlyCount;	// 早退
	private int truantCount;	// 缺勤

	public int getAskForLeaveCount() {
		return askForLeaveCount;
	}

	public void setAskForLeaveCount(int askForLeaveCount) {
		this.askForLeaveCount = askForLeaveCount;
	}

	public int getBeLateCount() {
		return beLateCount;
	}

	public void setBeLateCount(int beLateCount) {
		this.beLateCount = beLateCount;
	}

	public int getLeaveEarlyCount() {
		return leaveEarlyCount;
	}

	public void setLeaveEarlyCount(int leaveEarlyCount) {
		this.leaveEarlyCount = leaveEarlyCount;
	}

	public int getTruantCount() {
		return truantCount;
	}

	public void setTruantCount(int truantCount) {
		this.truantCount = truantCount;
	}
}
