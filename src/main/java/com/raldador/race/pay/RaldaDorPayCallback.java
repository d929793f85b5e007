package com.raldador.race.pay;

/**
 * The outcome of RaldadorPay.pay; state is the pay id.
 */
public interface RaldaDorPayCallback
{
	void onSuccess(int state);

	void onFaild(int state);
}
