/*
 * An output stream that silently discards every byte written.
 */
package enterprise.anbalagan.model.asynctask;

import java.io.IOException;
import java.io.OutputStream;

public class file extends OutputStream{
	public file(){		
	}
	
	public void write(int oneByte) throws IOException
	{		
	}
}
