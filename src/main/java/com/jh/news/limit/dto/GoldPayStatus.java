/*
 * Integer status codes for gold payments on news: 0 for success, 1 to 7 for payer or payee account
 * problems, -1 for invalid arguments, and 100 to 105 for the news-level outcomes noted beside
 * them.
 */
package com.jh.news.limit.dto;

/** 
* @ClassName: GoldPayStatus 
* @Description: 新闻收费备注
*  
*/
public class GoldPayStatus {
	
	public static int Ok = 0 ;
	public static int PayorBalanceInsufficient = 1 ;
	public static int PayorHasNoAccount = 2 ;
	public static int PayeeHasNoAccount = 3 ;
	public static int PayorAccountFreezed = 4 ;
	public static int PayorHasMultiAccounts = 5 ;
	public static int PayeeAccountFreezed = 6 ;
	public static int PayeeHasMultiAccounts = 7 ;
	public static int ArgumentsInvalid = -1 ;
	
	//新闻不存在
	public static int NewsNotExist = 100 ;
	//密码错误
	public static int PwdFail = 101 ;
	//金帛不足
	public static int GoldLess = 102 ;
	//已阅读新闻
	public static int NewsRead = 103 ;
	//系统异常
	public static int GoldError = 104 ;
	
	/**无效新闻*/
	public static int Invalid = 105 ;

}
