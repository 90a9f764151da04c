package sampler;

/**
 * Single-method sink for text messages; each implementation decides where the text goes.
 */
interface MessageSink

{
	void write(String msg);
}
