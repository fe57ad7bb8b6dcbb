/*
 * Resolves a WebView JavaScript dialog's JsResult once an asynchronous call result arrives. With
 * kind 0 it confirms only when the result value equals Boolean.TRUE and cancels otherwise. Any
 * other kind confirms on every success. On failure both kinds hand the exception to
 * ApiContext.handleError and call neither confirm nor cancel.
 */
package unnamed;

import android.webkit.JsResult;

import java.util.Objects;

public final class JsResultConfirmHandler implements NextFunction {
   public final int kind;
   public final WebChromeClientProxy owner;
   public final JsResult result;

   public JsResultConfirmHandler(WebChromeClientProxy owner, JsResult result, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.result = result;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      JsResult result = this.result;
      WebChromeClientProxy owner = this.owner;
      ResultUtils callResult = (ResultUtils)value;
      switch(kind) {
      case 0:
         if(callResult.isFailure) {
            ApiContext apiContext = owner.registrar.apiContext;
            Throwable error = callResult.exception;
            // A failed result with a null exception throws NullPointerException here, before the
            // error handler is reached.
            Objects.requireNonNull(error);
            apiContext.getClass();
            ApiContext.handleError(error);
         } else if(Boolean.TRUE.equals(callResult.value)) {
            result.confirm();
         } else {
            result.cancel();
         }

         return null;
      default:
         if(callResult.isFailure) {
            ApiContext apiContext = owner.registrar.apiContext;
            Throwable error = callResult.exception;
            Objects.requireNonNull(error);
            apiContext.getClass();
            ApiContext.handleError(error);
         } else {
            result.confirm();
         }

         return null;
      }
   }
}
