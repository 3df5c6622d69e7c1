package gnu.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;

/** A CONSTANT_MethodType constant pool entry, for the constant pool
 * in a .class file.
 */

public class CpoolMethodType extends CpoolEntry
{
  CpoolUtf8 descriptor;

  void write (DataOutputStream dstr) throws IOException
  {
    throw new Error();
  }

  public void print (ClassTypeWriter dst, int verbosity)
  {
    // Verbosity 0 prints only the descriptor. Verbosity 2 adds a label and the pool index, and
    // other positive values use a single space.
    if (verbosity > 0)
      {
	dst.print ("MethodType");
	if (verbosity == 2)
	  {
	    dst.print(" descriptor: ");
	    dst.printOptionalIndex (descriptor);
	  }
	else
	  dst.print (' ');
      }
    descriptor.print (dst, 0);
  }

  public int getTag()
  {
    // 16 is the CONSTANT_MethodType tag in the class file format.
    return ConstantPool.METHOD_TYPE;
  }
}
