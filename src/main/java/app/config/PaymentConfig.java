/*
 * Holds the payment section of the remote configuration. It has six provider and affiliation
 * switches, which Gson reads into nullable Boolean wrappers, plus one display text. Only the
 * display text has accessors.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentConfig {

          /**
           * These switches have no getters or setters, so Gson writes them by reflection. Each is
           * null when its key is missing.
           */
          @Expose
          @SerializedName("asaas_enable")
          private Boolean asaasEnable;
          
          @Expose
          @SerializedName("pagarme_enable")
          private Boolean pagarmeEnable;
    
          @Expose
          @SerializedName("paypal_enable")
          private Boolean paypalEnable;
    
          @Expose
          @SerializedName("pagseguro_enable")
          private Boolean pagseguroEnable;
    
          @Expose
          @SerializedName("mercadopago_enable")
          private Boolean mercadopagoEnable;
    
          @Expose
          @SerializedName("afiliation_enable")
          private Boolean affiliationEnable;
    
          @Expose
          @SerializedName("payment_text_displays")
          private String paymentTextDisplays;
    
         
          /**
           * This returns the display text as parsed, or null when payment_text_displays is absent.
           */
          public String getPaymentTextDisplays(){
          	return paymentTextDisplays;
          }


          public void setPaymentTextDisplays(String paymentTextDisplays) {
          	this.paymentTextDisplays = paymentTextDisplays;
          }
  
    
}
