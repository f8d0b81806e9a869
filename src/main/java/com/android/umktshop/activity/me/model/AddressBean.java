/*
 * Holds one address record, filled field by field from the address list reply, with a name and an
 * id for each region level; queryAddress fills only Name and Value.
 */
package com.android.umktshop.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * 地址实体类
 * 
 * com.android.umktshop.activity.me.model #ClassName: AddressBean
 * 
 */
public class AddressBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String AutoId;
	public String Name;
	public String Phone;
	public String Province;
	public String ProvinceId;
	public String City;
	public String CityId;
	public String Area;
	public String AreaId;
	public String Street;
	public String StreetId;
	public String DetailAddr;
	public int IsDefault;
	public String Value;
}
