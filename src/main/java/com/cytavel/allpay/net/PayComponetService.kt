/*
 * Each method posts its request model and returns an RxJava Observable of the gateway's HiResponse
 * wrapper; Retrofit sends the request only when the Observable is subscribed.
 */
package com.cytavel.allpay.net

import com.cytavel.allpay.agentpay.payboc.model.api.BOCPayConfigRequest
import com.cytavel.allpay.agentpay.payboc.model.entity.BocPayResultBean
import com.cytavel.allpay.freeze.model.api.FreezeRequest
import com.cytavel.allpay.freeze.model.api.FreezeResponse
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.api.SignContractRequest
import com.cytavel.allpay.sign.model.api.UnSignContractRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.paycomponent.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The pay component's gateway actions; each request model names its action.
 */
interface PayComponetService {
    /**
     * Lists the payment methods offered for the request's order.
     */
    @POST
    fun getPayTypeList(@Body request: NewPayTypeListRequest): Observable<HiResponse<PayTypeData>>

    /**
     * Asks for the pay configuration, answered as ComponentData.
     */
    @POST
    fun requestPayConfig(@Body request: CCbPayConfigRequest): Observable<HiResponse<ComponentData>>

    /**
     * Queries the outcome of a BOC payment.
     */
    @POST
    fun queryBocPayResult(@Body request: BOCPayConfigRequest): Observable<HiResponse<BocPayResultBean>>

    /**
     * Returns PayResultData for the request.
     */
    @POST
    fun getPayResultSwitch(@Body request: GetPayResultSwitchRequest): Observable<HiResponse<PayResultData>>

    /**
     * Returns the FreezeResponse, whose freezeParams the channel then freezes with.
     */
    @POST
    fun freeze(@Body request: FreezeRequest): Observable<HiResponse<FreezeResponse>>

    /**
     * The answer's data is a bare string.
     */
    @POST
    fun signContract(@Body request: SignContractRequest): Observable<HiResponse<String>>

    /**
     * Ends a contract; the answer's data is a bare string.
     */
    @POST
    fun unSignContract(@Body request: UnSignContractRequest): Observable<HiResponse<String>>

    /**
     * Starts the balance sign and returns BalanceSignData.
     */
    @POST
    fun getBalanceSign(@Body request: GetBalanceSignRequest): Observable<HiResponse<BalanceSignData>>

    /**
     * Reads the balance sign outcome.
     */
    @POST
    fun getBalanceSignResult(@Body request: GetBalanceSignResultRequest): Observable<HiResponse<BalanceSignResultData>>

    /**
     * Both the response and its list may be empty or null, so callers read the data as optional.
     */
    @POST
    fun checkSignResult(@Body request: CheckSignResultRequest): Observable<HiResponse<List<Any>?>>

    /**
     * Reads the result of an order voucher as OrderVoucherResultData.
     */
    @POST
    fun getOrderVoucherResult(@Body request: GetOrderVoucherResultRequest): Observable<HiResponse<OrderVoucherResultData>>
}
