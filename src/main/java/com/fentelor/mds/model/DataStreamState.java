package com.fentelor.mds.model;

/**
 * Pairs a data stream ID with a float state; a null ID reads as an empty string.
 */
public class DataStreamState {
	private String dataStreamId;
	private float state;

	/**
	 * @return the dataStreamId
	 */
	public String getDataStreamId() {
		return dataStreamId == null ? "" : dataStreamId;
	}

	/**
	 * @return the state
	 */
	public float getState() {
		return state;
	}

	/**
	 * @param dataStreamId
	 *            the dataStreamId to set
	 */
	public void setDataStreamId(String dataStreamId) {
		this.dataStreamId = dataStreamId;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(float state) {
		this.state = state;
	}
}
