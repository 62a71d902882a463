/*
 * Holds a mutable static API base URL that ends in a query separator.
 */
package com.galrifen.gmyl.util;

public final class ApiConfig {

	/**
	 * API基地址
	 */
	public static String baseUrl = "http://appdata.example/OpenAPI/app/index.php?";
	
}
