/*
 * Holds basic device details as eleven string fields. Values are set through the eleven-argument
 * constructor and can be changed later by setters. Each field has one getter and one setter, and
 * toString gives a single-line summary. No conversion or check is done, so empty or null values
 * are kept as given.
 */
package com.cyvovik.frame.function.phoneInfo.model;

/**
 * 手机基本信息
 *
 */
public class PhoneInfo {

	/**
	 * 商标
	 */
	private String trademark;
	/**
	 * 硬盘大小(手机总内存-机身存储)
	 */
	private String size;
	/**
	 * 网络类型 4G/3G/2G
	 */
	private String network;
	/**
	 * 机身存储(ROM(read only memory))
	 */
	private String ROM;
	/**
	 * 分辨率(长*宽)
	 */
	private String resolution;
	/**
	 * CPU类型
	 */
	private String CPU;
	/**
	 * 运行内存(RAM(random access memory))
	 */
	private String RAM;
	/**
	 * IMEI
	 */
	private String IMEI;

	/**
	 * 制造商
	 */
	private String manufacturers;
	
	
	@Override
	public String toString() {
		// The output looks like JSON but is not: keys are unquoted and values are single-quoted
		// with no escaping. A null field prints as 'null', for example network:'null'. A value
		// that contains a quote breaks the format.
		return "{trademark:'" + trademark + "', size:'" + size + "', network:'" + network + "', ROM:'"
				+ ROM + "', resolution:'" + resolution + "', CPU:'" + CPU + "', RAM:'" + RAM
				+ "', IMEI:'" + IMEI + "', system:'"+system+"', manufacturers:'" + manufacturers
				+ "', operator:'" + operator + "'}";
	}

	/**
	 * 手机系统
	 */
	private String system;
	
	/**
	 * 电信运营商
	 */
	private String operator;

	/**
	 * All parameters are strings passed by position, so swapped arguments still compile. Note the
	 * order: manufacturers comes before system and operator, which is not the order of the field
	 * declarations.
	 */
	public PhoneInfo(String trademark, String size, String network, String rOM,
			String resolution, String cPU, String rAM, String iMEI,
			String manufacturers, String system, String operator) {
		super();
		this.trademark = trademark;
		this.size = size;
		this.network = network;
		// The parameter differs from the field only in letter case, so the assignment needs no
		// "this.".
		ROM = rOM;
		this.resolution = resolution;
		CPU = cPU;
		RAM = rAM;
		IMEI = iMEI;
		this.manufacturers = manufacturers;
		this.system = system;
		this.operator = operator;
	}


	/**
	 * The system field is declared below toString, but it is still part of the constructor and of
	 * the toString output.
	 */
	public String getSystem() {
		return system;
	}


	public void setSystem(String system) {
		this.system = system;
	}


	public void setTrademark(String trademark) {
		this.trademark = trademark;
	}


	public void setSize(String size) {
		this.size = size;
	}


	public void setNetwork(String network) {
		this.network = network;
	}


	public void setROM(String rOM) {
		ROM = rOM;
	}


	public void setResolution(String resolution) {
		this.resolution = resolution;
	}


	public void setCPU(String cPU) {
		CPU = cPU;
	}


	public void setRAM(String rAM) {
		RAM = rAM;
	}


	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}


	public void setManufacturers(String manufacturers) {
		this.manufacturers = manufacturers;
	}


	public String getTrademark() {
		return trademark;
	}

	public String getSize() {
		return size;
	}

	public String getNetwork() {
		return network;
	}

	public String getROM() {
		return ROM;
	}

	public String getResolution() {
		return resolution;
	}

	public String getCPU() {
		return CPU;
	}

	public String getRAM() {
		return RAM;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getManufacturers() {
		return manufacturers;
	}


	/**
	 * operator is the last constructor argument and the last key in toString.
	 */
	public String getOperator() {
		return operator;
	}


	public void setOperator(String operator) {
		this.operator = operator;
	}
}
