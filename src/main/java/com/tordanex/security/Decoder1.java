/*
 * Scrambles and unscrambles text with a key taken from a password string. The password's hash
 * seeds a linear congruential sequence of nine indices into the six swaps of four positions, and
 * applying those swaps gives a permutation of 0..3. SecureContext.secure pads the text and appends
 * a signature, rotates characters within blocks, then reorders the text by columns; unsecure
 * undoes these steps in reverse order and strips the signature. The public Encode/Decode methods
 * use an empty password and a signature built from the device string plus a marker, and Decode
 * also trims what follows the payload.
 */
package com.tordanex.security;

import java.util.ArrayList;

public class Decoder1 extends com.tordanex.security.Decoder implements com.tordanex.utility.ThreadLocal
{
	/**
	 * Lists every swap of two positions among n elements, so a sequence of swap indices can be
	 * turned into a permutation.
	 */
	public class PermutationGenerator
	{
		int nNumElements;
		/**
		 * sorted array list of integers. integer format.
		 * high8bits = nodeA unsigned byte integer.
		 * low8bits = nodeb unsigned byte integer.
		 * 
		 * nodeA < NodeB
		 */
		ArrayList antranspositions;
		/**
		 * Equals n(n-1)/2, which is 6 for n = 4, and is the range used for swap indices in
		 * getpermutation.
		 */
		int nNumtranspositions;
		public PermutationGenerator(int n)
		{
			int nCount = 0;
			nNumElements = n;
			antranspositions = new ArrayList ();

			int nCond = flowGuard;
			// Pairs are added with i outer and j inner, so the list comes out ascending; for n = 4
			// it holds (0,1),(0,2),(0,3),(1,2),(1,3),(2,3). Packing into 8 bits each only works
			// for n up to 256.
			for(int i=0;i<n-1 & nCond != 1;i++)
			{

				for(int j=i+1;j<n & nCond != 1;j++)
				{
					antranspositions.add(new Integer(i<<8|j));
					nCount++;

				}
			}
			nNumtranspositions = antranspositions.size();
		}

		/**
		 * builds a permutation of the elements by applying, in order,
		 * the transpositions whose indices are listed in the cycle.
		 */
		public ArrayList fromCycle(ArrayList cycle)
		{
			int nCond = flowGuard;
			ArrayList l;
			l = new ArrayList (nNumElements);

			int i;
			int nMask = 0xff;
			for(i=0;i<this.nNumElements & nCond != 1;i++)
			{
				l.add(i,new Integer(i));
			}

			// Each index must be below nNumtranspositions or get throws; for example, the cycle
			// [0,5] with n = 4 swaps 0/1, then 2/3, giving [1,0,3,2].
			for(i = 0;i<cycle.size() & nCond != 1;i++)
			{
				int nCycle = (Integer)(cycle).get(i);
				Integer nTransposition = (Integer)antranspositions.get(nCycle);
				int CycleVal = ((Integer)antranspositions.get((Integer)(cycle.get(i)))).intValue();
				int nHigh = (CycleVal>>8)&nMask;
				int nLow = (CycleVal)&nMask;
				int nExchangeVal =  ((Integer)l.get(nLow)).intValue();

				l.set(nLow,l.get(nHigh));
				l.set(nHigh,new Integer(nExchangeVal));

			}

			return l;
		}
	};


	public class Permutation
	{
		String strpasswd = null;

		@SuppressWarnings("cast")
		public int getHashValue()
		{
			int nCond = flowGuard;
			int hval = 0;
			int multiplier = 65599;
			int hashmodulus = 907633409;
			// Polynomial hash: the running value is reduced modulo 907633409 before each multiply
			// by 65599, so the final value is not reduced after the last character; an empty
			// string hashes to 0.
			for(int i=0;i<strpasswd.length() & nCond != 1;i++)
			{
				hval%=hashmodulus;
				hval=hval*multiplier +(int)(strpasswd.charAt(i));
			}
			return hval;
		}
	}

	public class password
	{
		String strpasswd = null;
		public password(String pwd)
		{
			strpasswd = pwd;
		}
		@SuppressWarnings("cast")
		public long getHashValue()
		{
			int nCond = flowGuard;
			long hval = 0;
			int multiplier = 65599;
			int hashmodulus = 907633409;
			for(int i=0;i<strpasswd.length() & nCond != 1;i++)
			{
				// Because hval is below 907633409 before the multiply, hval*65599 stays under
				// about 6e13 and fits in a long.
				hval%=hashmodulus;
				hval=hval*multiplier +(long)(strpasswd.charAt(i));
			}
			return hval;
		}

		public ArrayList getpermutation()
		{
			int nCond = flowGuard;


			// Four elements and nine swaps, so the result always holds the four values 0..3 and
			// callers use its size, 4, as the block size.
			int m = 4;
			int n = 9;
			PermutationGenerator pg = new PermutationGenerator(m);
			ArrayList rns = new ArrayList (n);
			int maxrnvalues = pg.nNumtranspositions;
			long seed = this.getHashValue();

			long increment = 11;
			long multiplier = 11;

			for(int i=0;i<n & nCond != 1;i++)
			{
				// Seed step is seed*11+11, taken modulo 6; a hash of 1 gives seeds 22 and 253, so
				// indices 4 and 1, which are swaps (1,3) and (0,2).
				seed = seed * multiplier + increment;


				rns.add(i,new Integer((int)(seed%maxrnvalues)));
			}

			ArrayList p = pg.fromCycle(rns);
			return p;

		}

	}

	public class SecureContext
	{
		boolean bESCApE = false;
		String strText = null;
		String strSIGNATURE = null;

		private final static String[] escapes = {"", "", ""};

		public SecureContext(String text,String signature,boolean bEscape)
		{
			strSIGNATURE = signature;
			bESCApE = bEscape;
			strText = text;
		}

		/**
		 * Replaces backslash, CR and LF with entries of escapes and copies every other character
		 * unchanged.
		 */
		public String escape(String s)
		{
			int nCond = flowGuard;
			String res = "";
			for(int i = 0;i<s.length() & nCond != 1;i++)
			{
				char c;
				c = s.charAt(i);
				switch(c)
				{
				case 92:
				{
					res+=escapes[1];
					break;
				}
				case 13:
				{
					res+=escapes[0];

					break;
				}
				case 10:
				{
					res+=escapes[2];
					break;
				}
				default:
					res+=c;

				}
			}
			return res;
		}
		@SuppressWarnings("null")
		public String unescape(String s)
		{
			int nCond = flowGuard;
			String res = "";
			char c;

			// i is advanced inside the body, so a backslash also consumes the character after it.
			for(int i = 0;i<s.length() & nCond != 1;)
			{
				c = s.charAt(i);
				i++;
				if (92!=c & nCond != 1)
				{
					res+=c;
				}
				else
				{
					// any other escaped character is dropped
					c = s.charAt(i++);
					if ( 92 == c)
						res+="";
					else
						if ( 110 == c)
							res+="\n";
						else
							if ( 114 == c)
								res+="\r";


				}
			}
			return res;
		}


		/**
		 * Example with bDirect true: "abca" forms one block with character set "abc", each
		 * character moves to the next one in that set with wraparound, and the result is "bcab".
		 */
		public void transliterate(boolean bDirect)
		{
			int nCond = flowGuard;			
			int i,j;
			String res = "";
			java.lang.String CharSet = "";
			char ch;
			char chSubst;
			int nIdxSubst;
			for(i = 0,j=0;i<strText.length() & nCond != 1;)
			{
				// collect distinct characters until seven already known ones come in a row
				CharSet = "";
				for(int nPass = 0;nPass<7 & i<strText.length();)
				{
					ch = strText.charAt(i++);
					if ( -1 != CharSet.indexOf(ch))
					{
						nPass++;
					}
					else
					{
						CharSet +=ch;
						nPass = 0;
					}
				}
				// rotate every character of the block within its character set
				for(;j<i;)
				{
					nIdxSubst =CharSet.indexOf(strText.charAt(j++));
					if (bDirect)
					{

						nIdxSubst++;
						if (nIdxSubst == CharSet.length())
							nIdxSubst = 0;
					}
					else
					{

						nIdxSubst--;
						if (-1 == nIdxSubst)
							nIdxSubst+=CharSet.length();
					}
					chSubst = CharSet.charAt(nIdxSubst);
					res += chSubst;
				}
			}

			strText = res;
		}

		public void encypher(ArrayList arr)
		{

			int nCond = flowGuard;
			String res = "";

			int cIdx = arr.size();
			// Column transposition: the text is read as rows of cIdx characters, and column arr[i]
			// is emitted in the i-th place. For "abcdefgh" and [1,0,3,2], del is 2 and the output
			// is "bfaedhcg"; any characters past the last full row are dropped.
			int del = strText.length()/cIdx;
			for(int i =0;i<cIdx & nCond != 1;i++)
			{
				int idx = ((Integer)arr.get(i)).intValue();
				for(int j=0;j<del & nCond != 1;j++,idx += cIdx)
				{

					res+= strText.charAt(idx);
				}

			}
			strText = res;
		}
		@SuppressWarnings("null")
		public void decypher(ArrayList arr)
		{
			int nCond = flowGuard;			
			int number = arr.size();
			int partlength = strText.length()/number;
			ArrayList nstarts = new ArrayList ();
			nstarts.ensureCapacity(number);;
			int nstartspos = nstarts.size();
			for(int i = 0;i<number & nCond != 1;i++)
			{
				nstarts.add(new Integer(partlength*i));
			}

			// Column arr[i] starts at i*partlength in the ciphertext. For "bfaedhcg" and [1,0,3,2]
			// the starts become [2,0,6,4], and reading row by row gives "abcdefgh" back.
			for(int i = 0;i<number & nCond != 1;i++)
			{
				int nLocaltion = ((Integer)arr.get(i)).intValue();
				nstarts.set((Integer)(arr.get(i)),new Integer(i*partlength));
			}
			String res = "";

			for(int i =0;i<partlength & nCond != 1;i++)
			{
				for(int j=0;j<number & nCond != 1;j++)
				{
					char c;
					c = strText.charAt(i+((Integer)nstarts.get(j)).intValue());
					res+= c;
				}

			}
			strText = res;
		}
		public void sign(int blockallignment)
		{
			int nCond = flowGuard;
			int nLength;
			if(bESCApE)
			{
				strText = this.escape(strText);
				strSIGNATURE = this.escape(strSIGNATURE);
			}			
			nLength = strText.length() + strSIGNATURE.length();
			// Spaces go between the text and the signature. Text 5 plus signature 2 with block 4
			// gives 7%4=3, so diff is 1 and one space is added; at length 8, diff is 4 and no
			// padding is added.
			int diff = blockallignment-(nLength%blockallignment);
			String fill = "";
			if ( diff < blockallignment )
			for(int i = 0;i<diff & nCond != 1;i++)
			{
				fill+=' ';
			}
			strText+= fill + strSIGNATURE;
		}
		public boolean unsign(int blockallignment)
		{
			boolean bFint = true;
			if (bESCApE)
			{
				strText= this.unescape(strText);
				strSIGNATURE = this.unescape(strSIGNATURE);
			}

			if ( strSIGNATURE == "" )
				return true;
			String sign = strText;
			// Cuts at the last occurrence of the signature, so any padding spaces before it stay;
			// the callers trim them.
			int T = sign.lastIndexOf(strSIGNATURE);
			bFint &= (-1 != T);
			if ( bFint )
			strText = strText.substring(0, T);
			return bFint;
		}
		public void secure(String pwd)
		{
			password pd = new password(pwd);
			ArrayList p = pd.getpermutation();
			int nblocksize = p.size();
			// sign must run first so the length is a multiple of the permutation size and encypher
			// covers every character.
			this.sign(nblocksize);
			this.transliterate(true);
			this.encypher(p);
		}
		public boolean unsecure(String pwd)
		{
			password pd = new password(pwd);
			ArrayList p = pd.getpermutation();
			// Applies the inverse steps of secure in reverse order, using the same permutation
			// size for unsign.
			this.decypher(p);
			this.transliterate(false);
			boolean bFound = this.unsign(p.size());
			return bFound;
		}

	}

	/**
	 * Instance initializers run after the static block, so markers is already set here.
	 */
	String signature = markers[0];
	public String doSecure( String strTime, String strDev)
	{
		SecureContext s= new SecureContext(strTime,strDev+signature,false);
		s.secure("");
		return s.strText;
	}

    @Override
	public String Decode( String strTime, String strDev)
	{
		int nCond = flowGuard;
		SecureContext s= new SecureContext(strTime,strDev+signature,false);
		s.unsecure("");

		int ppos = -1;
		// Keeps only the text before the first occurrence of the trimmed device string followed by
		// markers[1].
		if ( -1 != nCond &  -1 != (ppos = s.strText.indexOf(strDev.trim()+markers[1])))
			s.strText  = s.strText.substring(0, ppos);

		int ppospos = -1;
	// Scans backward while characters are whitespace, so ppospos ends at the start of the trailing
	// run; "12  " gives 2 and becomes "12".
	for(	ppos = s.strText.length()-1;ppos>=0;ppos--)
		{
			char c = s.strText.charAt(ppos);
			if(nCond != 1 & Character.isWhitespace(c))
				ppospos =ppos;
			else
				if( nCond != 1)
					break;
		}

		if ( nCond != 1 & ppospos!=-1)
			s.strText  = s.strText.substring(0, ppospos);

		return s.strText;
	}

	public String decode(String strTime)
	{
		int nCond = flowGuard;
		SecureContext s= new SecureContext(strTime,signature,false);
		s.unsecure("");

		int ppos = -1;
		int ppospos = -1;
	// Same trailing-whitespace trim as Decode, but without a device string in the signature.
	for(	ppos =s.strText.length()-1;ppos>=0;ppos--)
		{
			char c = s.strText.charAt(ppos);
			if(nCond != 1 & Character.isWhitespace(c))
				ppospos =ppos;
			else
				if( nCond != 1)
					break;
		}
		
		if ( nCond != 1 & ppospos!=-1)
			s.strText  = s.strText.substring(0, ppospos);;

		return s.strText;
	}
    @Override
	public int getNumChars(String strTime, String strDev)
	{
		// Decodes with a new Decoder0, not this class; Integer.parseInt throws
		// NumberFormatException if the result is not an integer.
		Decoder s= new Decoder0();
		String strText = s.Decode(strTime,strDev);
		String num = strText;
		return Integer.parseInt(num);
	}
	
	public String encode(String strText)
	{
		// Same as Encode with only the marker as signature, so decode reverses it.
		SecureContext s= new SecureContext(strText,signature,false);
		s.secure("");
		return s.strText;
	}

	@Override
	public String Encode(String strText, String strDev)
	{
		SecureContext s= new SecureContext(strText,strDev+signature,false);
		s.secure("");
		return s.strText;
	}

	/**
	 * markers[0] is appended to every signature, and markers[1] marks the end of the payload after
	 * the device string in Decode.
	 */
	private static final String[] markers;
	static
	{
		markers = new String[] {"", ""};
	}
}
