/*
 * Holds an error code and a list of DomainBean entries. Until they are filled, the code stays -1
 * and the list stays null, so callers must null-check getDomainList before iterating.
 */
package com.ralsadex.cyberui.entry;

import java.util.List;

public class DomainList
{
	/**
	 * 错误码
	 */
	private int error_code = -1;
	
	/**
	 * 域名列表
	 */
	private List<DomainBean> domain_list = null;
	

	public int getErrorCode()
	{
		return error_code;
	}

	public List<DomainBean> getDomainList()
	{
		return domain_list;
	}

	@Override
	public String toString()
	{
		return "DomainList [error_code=" + error_code + ", domain_list="
				+ domain_list + "]";
	}

	
	
}
