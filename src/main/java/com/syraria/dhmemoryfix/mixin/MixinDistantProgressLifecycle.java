/*
 * Hooks the end of closeAsync on a Distant Horizons request-state class and, when the memory-fix
 * config is enabled, shuts down that object's progress-updater executor.
 */
package com.syraria.dhmemoryfix.mixin;

import com.syraria.dhmemoryfix.MemoryFixConfig;
import com.syraria.dhmemoryfix.lifecycle.DistantProgressLifecycle;

import java.util.concurrent.ThreadPoolExecutor;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.seibel.distanthorizons.core.generation.queues.AbstractLodRequestState", remap = false)
public abstract class MixinDistantProgressLifecycle {
    /**
     * Resolves to the closing instance's own executor.
     */
    @Shadow @Final
    private ThreadPoolExecutor progressUpdaterThread;

    /**
     * Runs at every return of closeAsync, after the future is created; the sync flag is ignored.
     */
    @Inject(
            method = "closeAsync(Z)Ljava/util/concurrent/CompletableFuture;",
            at = @At("RETURN"),
            remap = false)
    private void dhMemoryFix$closeReporter(boolean sync, CallbackInfoReturnable<?> cir)  {
        // Disabled config leaves closing untouched.
        if (!MemoryFixConfig.enabled) return;


        DistantProgressLifecycle.close(progressUpdaterThread);
    }
}
