package com.mob.analysdk;

import java.util.Date;
import java.util.HashMap;

/**
 * What the app knows of an identified user; unset fields are left out of toHashMap.
 */
public class User {
	public enum Gender {
		Man, Woman
	}

	public String name;
	public Date birthday;
	public Gender gender;
	public Date firstAccessTime;
	/**
	 * The map key repeats this field's spelling, so renaming the field changes the key unless the
	 * key is edited too.
	 */
	public String retistryChannel;
	public String country;
	public String province;
	public String city;
	public long registryTime;
	public HashMap<String, String> others;

	/**
	 * Dates go as milliseconds and the gender as its name.
	 */
	public HashMap<String, Object> toHashMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		put(map, "name", name);
		// Dates go as epoch milliseconds from getTime.
		put(map, "birthday", birthday == null ? null : birthday.getTime());
		put(map, "gender", gender == null ? null : gender.name());
		put(map, "firstAccessTime", firstAccessTime == null ? null : firstAccessTime.getTime());
		put(map, "retistryChannel", retistryChannel);
		put(map, "country", country);
		put(map, "province", province);
		put(map, "city", city);
		// registryTime is a primitive, so 0 stands for unset and is left out.
		put(map, "registryTime", registryTime == 0 ? null : registryTime);
		put(map, "others", others);
		return map;
	}

	/**
	 * Skips nulls, so unset fields are missing keys, not null entries.
	 */
	private static void put(HashMap<String, Object> map, String key, Object value) {
		if(value != null) {
			map.put(key, value);
		}
	}
}
