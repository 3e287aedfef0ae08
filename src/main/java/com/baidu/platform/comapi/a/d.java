/*
 * Holds an integer point as the two public fields a and b, and compares, hashes and prints it by
 * those two values, so points with equal coordinates are equal and share a hash.
 */
package com.baidu.platform.comapi.a;

import java.io.Serializable;

/**
 * 点类型
 */
public class d implements Serializable{
	
	public int a;
	public int b;
	
	public d() {
	}
	public d(int x, int y) {	
		this.a = x;
		this.b = y;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        d other = (d) obj;
        if (a != other.a) 
            return false;
        if (b != other.b)
        	return false;
		return true;
	}
	@Override
	public int hashCode() {
		 final int prime = 31;
	        int result = 1;
	        // For a=2, b=3: 31*1+2 = 33, then 31*33+3 = 1026.
	        result = prime * result + a;
	        result = prime * result + b;
	        return result;
	}
	@Override
	public String toString() {
		return "Point [x=" + a + ", y=" + b + "]";
	}
	
}
