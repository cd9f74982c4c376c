/*
 * Callback through which a finished task reports its id, a result code from the constants below
 * and any result object.
 */
package com.quaviro.starapp.task;

public interface ITaskListener {
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCEL = 2;
	public static final int RESULT_NONE = 3;

	/**
	 * 
	 * @param resultCode
	 *            {@link #RESULT_OK},{@link #RESULT_FAILED},
	 *            {@link #RESULT_CANCEL},{@link #RESULT_NONE}
	 */
	void onTaskFinish(int taskId, int resultCode, Object object);
}
