package app.ui;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Utils for java.util.concurrent.Future
 * 
 * @see java.util.concurrent.Future
 */
public final class FutureUtil {
    
    /**
     * Wait for the Future to be done. An InterruptedException while waiting
     * is ignored and the Thread's interrupt flag is set again afterwards.
     * 
     * @param f the Future we are waiting upon
     */
    
    public static <V> V getUninterruptibly(Future<V> f) throws ExecutionException {
        boolean interrupted = false;
        try{
            // get is retried after each interrupt, so this returns only with the result or an
            // ExecutionException.
            while(true){
                try{
                    return  f.get();
                }catch(InterruptedException e){
                   interrupted = true; 
                }
            }
        }finally{
            // Restoring the flag in finally keeps the interrupt visible to callers, also when get
            // throws.
            if(interrupted){
                Thread.currentThread().interrupt();
            }
        }
    }
}
