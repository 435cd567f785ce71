/*
 * Actor that draws and updates a libGDX particle effect taken from a small pool built around a
 * template. act moves the effect to the actor's position and advances it. draw renders it and,
 * once it completes, removes the actor, returns the effect to the pool and notifies the listener.
 * release, acquire and reacquire let an owner recycle the same actor for repeated bursts. setScale
 * and setAngle rewrite the emitter value ranges of the current effect.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class PooledParticleActor extends Actor {

	ParticleEffectPool pool;
	ParticleEffect template;
	ParticleEffectPool.PooledEffect effect;

	public CompletionListener completionListener = null;

	public PooledParticleActor(ParticleEffect effect) {
		this.template = effect;
		// Pool with an initial capacity of 1 and at most 2 free effects kept.
		pool = new ParticleEffectPool(template, 1, 2);
		// Obtains an effect immediately, so effect is non-null from construction on.
		acquire();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isVisible()) {
			effect.draw(batch);
		}
		// The listener is called once here, directly.
		if (effect.isComplete()) {
			// Uses the base remove so this path does not also trigger the listener in the
			// overridden remove.
			super.remove();
			pool.free(effect);
			if (completionListener != null) {
				completionListener.onComplete();
			}
		}
	}

	public interface CompletionListener {
		void onComplete();
	}

	@Override
	public boolean remove() {
		// An explicit remove also notifies the listener, whether or not the effect finished.
		if (completionListener!=null) {
			completionListener.onComplete();
		}
		return super.remove();
	}
	
	public void release() {
		pool.free(effect);
	}

	public void acquire() {
		effect = pool.obtain();
	}

	public void reacquire() {
		release();
		effect = pool.obtain();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Position is copied before update, so newly emitted particles start at the actor's
		// current location.
		effect.setPosition(getX(), getY());
		effect.update(delta);
	}

	@Override
	public void setScale(float scale) {
		super.setScale(scale);
		Array<ParticleEmitter> emitters = effect.getEmitters();
		for (int i = 0; i < emitters.size; i++) {
			// Multiplies the x-scale and velocity ranges by scale, using each range's max as the
			// base. For example, a high max of 10 at scale 0.75 becomes a high of 7.5.
			float high = emitters.get(i).getXScale().getHighMax();
			emitters.get(i).getXScale().setHigh(high*scale);
			float low = emitters.get(i).getXScale().getLowMax();
			emitters.get(i).getXScale().setLow(low*scale);

			high = emitters.get(i).getVelocity().getHighMax();
			emitters.get(i).getVelocity().setHigh(high*scale);
			low = emitters.get(i).getVelocity().getLowMax();
			emitters.get(i).getVelocity().setLow(low*scale);
		}
	}

	public void setAngle(float angle) {
		Array<ParticleEmitter> emitters = effect.getEmitters();
		for (int i = 0; i < emitters.size; i++) {
			// Recenters each emission angle range on the given angle while keeping its width. For
			// example, 80..100 with angle 45 becomes 35..55.
			float spread = emitters.get(i).getAngle().getHighMax()
					- emitters.get(i).getAngle().getHighMin();
			emitters.get(i).getAngle()
					.setHigh(angle - spread / 2, angle + spread / 2);
			spread = emitters.get(i).getAngle().getLowMax()
					- emitters.get(i).getAngle().getLowMin();
			emitters.get(i).getAngle()
					.setLow(angle - spread / 2, angle + spread / 2);
		}
	}

	public boolean isComplete() {
		return effect.isComplete();
	}
}
