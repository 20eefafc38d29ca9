package com.priratec.util;

/**
 * Receives pcmSizeInBytes bytes of audio from b, starting at offset.
 */
public interface WakeUPImpl {
	/**
	 * wakeup 을 위한 음성 inform callback
	 */
	int OnAudioDataRead(byte[] b, int offset, int pcmSizeInBytes);
}
