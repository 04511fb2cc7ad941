/*
 * Holds an entry name and an input stream; either may stay null, depending on which constructor is
 * used.
 */
package com.garmevex.sdklib.comm.bean;

import java.io.InputStream;
import java.io.Serializable;

public class ApkEntryInfo implements Serializable{

	private String entryName;
	/**
	 * The stream is kept as given; this class neither opens nor closes it.
	 */
	private InputStream entryIs;
	
	public ApkEntryInfo(InputStream entryIs) {
		super();
		this.entryIs = entryIs;
	}

	public ApkEntryInfo(String entryName) {
		super();
		this.entryName = entryName;
	}

	public ApkEntryInfo(String entryName, InputStream entryIs) {
		super();
		this.entryName = entryName;
		this.entryIs = entryIs;
	}

	public String getEntryName() {
		return entryName;
	}
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	public InputStream getEntryIs() {
		return entryIs;
	}
	public void setEntryIs(InputStream entryIs) {
		this.entryIs = entryIs;
	}

	@Override
	public String toString() {
		// The text shows only the stream, not entryName.
		return "ApkEntryInfo [entryIs=" + entryIs + "]";
	}
	
}
