/*
 * Plain enums with no values attached; BillingService hands a ResponseCode to BillingDispatcher
 * when it answers a request.
 */
package com.calnoria.android.game.viking.billing;

/**
 * The states of a purchase and the answers to a purchase request, as the in-app billing service
 * reports them.
 */
public class BillingConstants
{
	public enum PurchaseState
	{
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode
	{
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
	}
}
