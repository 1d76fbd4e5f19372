/*
 * Static lookups between fixed numeric codes, each returning a sentinel (999, 999f or 0) when the
 * input matches no case.
 */
package com.solvano.ble.sdk.utils;

public class Converter {

	/**
	 * The result is about 1000 divided by the input, e.g. 200 gives 5f and 760 gives 1.3f.
	 */
	public static float convertInterval(int value){
		switch(value){
		case 20:			//50
			return 50f;
		case 100:			//10
			return 10f;
		case 200:			//5
			return 5f;
		case 500:
			return 2f;
		case 760:
			return 1.3f;
		case 1000:
			return 1f;
		case 2000:
			return 0.5f;
		case 5000:
			return 0.2f;
		case 10000:
			return 0.1f;
		default:
			return 999f;
		}
	}

	/**
	 * Matching uses exact float equality, so only the nine listed values hit a case and anything
	 * else returns 0; each result is 1.6 times the convertInterval input that maps to that value,
	 * e.g. 5f gives 320.
	 */
	public static int convertpayloadToInterval(float payload){
		int interval = 0;
		if(payload == 0.1f){
			interval = 16000;
		}else if(payload == 0.2f){
			interval = 8000;
		}else if(payload == 0.5f){
			interval = 3200;
		}else if(payload == 1f){
			interval = 1600;
		}else if(payload == 1.3f){
			interval = 1216;
		}else if(payload == 2f){
			interval = 800;
		}else if(payload == 5f){
			interval = 320;
		}else if(payload == 10f){
			interval = 160;
		}else if(payload == 50f){
			interval = 32;
		}
		return interval;
		
	}
	
	/**
	 * The input is read as an unsigned byte: 0xE2 is 226, and 226 minus 256 gives -30; a negative
	 * int such as -30 matches no case and returns 999.
	 */
	public static int convertTxPower(int value){
		switch(value){
		case 0xe2:		//-30dBm
			return -30;
		case 0xec:		//-20dBm
			return -20;
		case 0xf0:		//-16dBm
			return -16;
		case 0xf4:		//-12dBm
			return -12;
		case 0xF8:		//-8dBm
			return -8;
		case 0xFC:		//-4dBm
			return -4;
		case 0x00:
			return 0;
		case 0x04:		//+4dBm
			return 4;
		default:
			return 999;
		}
	}
}
