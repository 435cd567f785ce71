/*
 * Pairs a purchase receipt with the request id it came from and whether it was verified.
 */
package garteto.model;

import com.amazon.device.iap.physical.Receipt;

public class ReceiptRecord {

	public Receipt receipt;
	public String requestId;
	public boolean verified;
	
	public ReceiptRecord(Receipt receipt, String requestId, boolean verified) {
		this.receipt = receipt;
		this.requestId = requestId;
		this.verified = verified;
	}
}
